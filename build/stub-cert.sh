#!/bin/bash
# Makes the certificate of the platform server stand-in (stubs/platform/PlatformServer): a self-signed key
# pair whose SANs are all the host names in build/hosts (every https name the code uses among them), in
# target/stubs/server.jks, and a trust store target/stubs/truststore.jks holding its certificate for the
# JVM that runs the app (-Djavax.net.ssl.trustStore=target/stubs/truststore.jks, password changeit).
# Run from the project root: bash build/stub-cert.sh. Does nothing when both stores are newer than build/hosts.
set -e
OUT=${BUILD_DIR:-target}/stubs
PASS=changeit
if [ -f $OUT/server.jks ] && [ -f $OUT/truststore.jks ] && [ $OUT/server.jks -nt build/hosts ]; then
  exit 0
fi
mkdir -p $OUT
rm -f $OUT/server.jks $OUT/truststore.jks $OUT/server.crt
SAN=$(grep -v '^#' build/hosts | awk 'NF >= 2 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }')
LOG=$OUT/keytool.log
trap 'cat $LOG' ERR
keytool -genkeypair -noprompt -alias platform -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=platform stand-in" -ext "SAN=$SAN,ip:127.0.0.1" \
  -storetype JKS -keystore $OUT/server.jks -storepass $PASS -keypass $PASS > $LOG 2>&1
keytool -exportcert -rfc -noprompt -alias platform -keystore $OUT/server.jks -storepass $PASS -file $OUT/server.crt >> $LOG 2>&1
keytool -importcert -noprompt -alias platform -file $OUT/server.crt \
  -storetype JKS -keystore $OUT/truststore.jks -storepass $PASS >> $LOG 2>&1
