/*
 * Prints Android string-resource entries that express pixel sizes 30 through 60 as percentages,
 * first of a 1920 width with the "sw" suffix, then of a 1080 height with the "sh" suffix.
 */
package com.lordalia.stvgamesdk.plugin.utils;

public class Text {
    public static void main(String[] args){
        int width = 1920;
        int height = 1080;
        int num1 = 30;
        int num2 = 60;
        for(int i= num1;i<=num2;i++){
            StringBuffer stringBuffer = new StringBuffer();
            // For example, i=30 gives 30/1920*100 = 1.5625, which "%.3f" prints as 1.563,
            // producing ts30sw with 1.563%sw.
            double p = Double.valueOf(i)/Double.valueOf(width)*100;
            stringBuffer.append("<string name=\"ts"+i+"sw\">");
            stringBuffer.append(String.format("%.3f", p));
            stringBuffer.append("%sw</string>");
            System.out.println(stringBuffer.toString());
        }
        for(int i= num1;i<=num2;i++){
            StringBuffer stringBuffer = new StringBuffer();
            // For example, i=30 gives 30/1080*100 = 2.777..., which prints as 2.778 in ts30sh.
            double p = Double.valueOf(i)/Double.valueOf(height)*100;
            stringBuffer.append("<string name=\"ts"+i+"sh\">");
            stringBuffer.append(String.format("%.3f", p));
            stringBuffer.append("%sh</string>");
            System.out.println(stringBuffer.toString());
        }

    }
}
