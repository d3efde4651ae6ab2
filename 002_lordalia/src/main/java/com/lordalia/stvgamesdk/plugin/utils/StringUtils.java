/*
 * Provides string helpers for emptiness checks, length truncation with an ellipsis, and masking
 * part of a string with asterisks. The masking methods return the input unchanged when their
 * bounds check fails. All of them dereference content directly, so a null content throws.
 */
package com.lordalia.stvgamesdk.plugin.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * Truncates to maxNum characters and appends "...", so ("abcdef", 3) gives "abc...". An empty
     * string, a "null" string or a maxNum of 0 or less gives "".
     */
    public static String addEllipsisToString(int maxNum, String str) {
        String myStr = "";
        if (!isEmpty(str) && maxNum > 0) {
            if (str.length() > maxNum) {
                myStr = str.substring(0, maxNum) + "...";
            } else {
                myStr = str;
            }
        }

        return myStr;
    }


    /**
     * Replaces the characters from begin up to end (exclusive) with one star each, so ("12345678",
     * 2, 5) gives "12***678". Because end must be less than the length, the last character is
     * never masked.
     */
    public static String getStarString(String content, int begin, int end) {
        if(begin < content.length()
                && begin >= 0
                && end < content.length()
                && end >= 0
                && begin < end){
            String starStr = "";
            for (int i = begin; i < end; i++) {
                starStr = starStr + "*";
            }
            content = content.substring(0, begin) + starStr + content.substring(end, content.length());
        }

        return content;
    }




    /**
     * Keeps frontNum leading and endNum trailing characters and stars the rest, so ("12345678", 2,
     * 3) has length 8, masks 8-2-3=3 characters and gives "12***678".
     */
    public static String getStarString2(String content, int frontNum, int endNum) {
        if(frontNum < content.length()
                && frontNum >= 0
                && endNum < content.length()
                && endNum >= 0
                && (frontNum + endNum) < content.length()){
            String starStr = "";
            for (int i = 0; i < (content.length()-frontNum-endNum); i++) {
                starStr = starStr + "*";
            }
            content = content.substring(0, frontNum) + starStr + content.substring(content.length()-endNum, content.length());
        }

        return content;
    }


    /**
     * Always inserts exactly four stars whatever the number of hidden characters, which hides the
     * original length; ("12341234", 3, 3) gives "123****234".
     */
    public static String getStarString3(String content, int frontNum, int endNum) {
        if(frontNum < content.length()
                && frontNum >= 0
                && endNum < content.length()
                && endNum >= 0
                && (frontNum + endNum) < content.length()){
            String str = "";
            try{
                String startStr = content.substring(0,frontNum);

                String endString = content.substring(content.length()-endNum, content.length());

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(startStr);
                stringBuffer.append("****");
                stringBuffer.append(endString);
                str = stringBuffer.toString();

            }catch (Exception e){
                e.printStackTrace();
            }
            // If building the string throws, str is still "" at this point, so the method then
            // returns an empty string instead of the input.
            content = str;
        }

        return content;
    }

    /**
     * Prints the example above, "123****234".
     */
    public static void main(String[] args){
        System.out.println(getStarString3("12341234", 3, 3));
    }


}
