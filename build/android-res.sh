#!/bin/bash
# Android part of the Maven build (called by pom.xml through exec-maven-plugin).
#   gen      (generate-sources): AAR classes onto the class paths; public.xml from the given R files; aapt makes the
#            host and plugin R classes (plugin R moved to package 0x36) and compiles them into target/classes.
#   package  (process-classes): the plugin's resource APK (0x36) and assets/plugin.dat, then the host's resource
#            APK holding that asset, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
NET_SLOT=${NET_SLOT:-0}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
HOST=001_com/src/main
PLUGIN=002_lordalia/src/main
SDK_VERSION=${SDK_VERSION:-287}

merge_res() {   # $1 part dir, $2 name, R files...: res copy + public.xml
  local src=$1 name=$2; shift 2
  rm -rf $T/res/$name && mkdir -p $T/res/$name
  cp -r $src/res/. $T/res/$name/
  java build/AndroidRes.java public $T/res/$name/values/public.xml $src/res "$@"
}

case "$1" in
gen)
  # AAR classes (and jars inside AARs): compile scope -> target/classes, test-only -> target/aar-test-classes
  mkdir -p $T/classes $T/aar-test-classes
  for a in $T/aars/all/*.aar; do
    n=$(basename $a .aar) d=$T/aars/unpacked/$(basename $a .aar) dest=$T/aar-test-classes
    [ -f $T/aars/main/$n.aar ] && dest=$T/classes
    rm -rf $d && mkdir -p $d && unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $dest -x 'META-INF/*' || true; fi; done
  done
  mkdir -p $T/generated-sources/r $T/r-plugin
  merge_res $HOST host $HOST/java/com/belsavik/yuemeitv/R.java $HOST/java/com/lordalia/ysdk/R.java
  aapt package -f -m -J $T/generated-sources/r -M $HOST/AndroidManifest.xml -S $T/res/host -I $FW \
       --extra-packages com.lordalia.ysdk:com.lordalia.analysis
  merge_res $PLUGIN plugin $PLUGIN/java/com/lordalia/stvgamesdk/plugin/R.java
  aapt package -f -m -J $T/r-plugin -M $PLUGIN/AndroidManifest.xml -S $T/res/plugin -I $FW -F $T/plugin-7f.ap_
  mkdir -p $T/generated-sources/r/com/lordalia/stvgamesdk/plugin
  sed 's/0x7f/0x36/g' $T/r-plugin/com/lordalia/stvgamesdk/plugin/R.java > $T/generated-sources/r/com/lordalia/stvgamesdk/plugin/R.java
  java build/AndroidRes.java rewrite36 $T/plugin-7f.ap_ $T/plugin-res.ap_
  javac -nowarn -source 8 -target 8 -d $T/classes $(find $T/generated-sources/r -name R.java) 2>&1 | grep -v '^warning' || true
  ;;
package)
  # plugin.dat: dex (here a jar of the plugin's classes), res (the 0x36 resource APK), config.properties, libs/
  P=$T/plugin-dat && rm -rf $P && mkdir -p $P/pack/libs $T/assets
  (cd $T/classes && zip -qr ../plugin-dat/pack/dex.zip com/lordalia/stvgamesdk com/lordalia/paylib) && mv $P/pack/dex.zip $P/pack/dex
  cp $T/plugin-res.ap_ $P/pack/res
  printf 'sdk_version=%s\ndex_md5=%s\nres_md5=%s\n' $SDK_VERSION \
    $(md5sum $P/pack/dex | cut -d' ' -f1) $(md5sum $P/pack/res | cut -d' ' -f1) > $P/pack/config.properties
  rm -f $T/assets/plugin.dat && (cd $P/pack && zip -qr ../../assets/plugin.dat dex res config.properties libs)
  aapt package -f -M $HOST/AndroidManifest.xml -S $T/res/host -A $T/assets -I $FW -F $T/host-res.ap_
  # build/hosts for each test JVM that may run at once: its own loopback address 127.0.<slot>.<fork>
  mkdir -p $T/hosts && for n in 1 2 3 4; do sed "s/^127\.0\.0\.1/127.0.$NET_SLOT.$n/" build/hosts > $T/hosts/$NET_SLOT-$n; done
  mkdir -p $T/test-classes/com/android/tools
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.belsavik.yuemeitv\n' \
    "$PWD/$HOST/AndroidManifest.xml" "$(cd $T && pwd)/host-res.ap_" > $T/test-classes/com/android/tools/test_config.properties
  ;;
esac
