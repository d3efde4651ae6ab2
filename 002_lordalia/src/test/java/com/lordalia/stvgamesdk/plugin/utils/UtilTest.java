package com.lordalia.stvgamesdk.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.stvgamesdk.plugin.bean.ChannelPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The checks the login, register and password screens make before they call the platform, the MD5 they send
 * for a password, the pay screens' money text and the pay rule's time areas.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void accountsAndPasswordsAreLettersOrDigitsOfTheirLength() {
        assertTrue(Util.isAccountLegal("player01"));
        assertTrue(Util.isAccountLegal("abcdefghij0123456789"));
        assertFalse(Util.isAccountLegal("play1"));
        assertFalse(Util.isAccountLegal("abcdefghij01234567890"));
        assertFalse(Util.isAccountLegal("player_01"));
        assertTrue(Util.isPWDLegal("secret"));
        assertTrue(Util.isPWDLegal("Secret0123456789"));
        assertFalse(Util.isPWDLegal("12345"));
        assertFalse(Util.isPWDLegal("Secret01234567890"));
        assertFalse(Util.isPWDLegal("秘密secret"));
    }

    @Test
    public void passwordsAreSentAsLowerCaseHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Util.md5("123456"));
    }

    @Test
    public void moneyShowsTwoDecimalsOrTheShortestForm() {
        assertEquals("12.50", Util.formatMoney(12.5));
        assertEquals("10", Util.formatIntMoney(10.0));
        assertEquals("9.9", Util.formatIntMoney(9.9));
        assertEquals("0.02", Util.formatIntMoney(0.015));
    }

    @Test
    public void timeAreasAreMatchedAgainstTheCurrentTime() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // an hour either side of now (crossing midnight when now is near it), and the rest of the day
        assertTrue(Util.timeIsBetween(areas(minute - 60, minute + 60)));
        assertFalse(Util.timeIsBetween(areas(minute + 60, minute - 60)));
        assertFalse(Util.timeIsBetween(null));
    }

    private static List<ChannelPayInfo.TimeareaBean> areas(int start, int end) {
        String json = "[{\"start\":\"" + hhmm(start) + "\",\"end\":\"" + hhmm(end) + "\"}]";
        return new Gson().fromJson(json, new TypeToken<List<ChannelPayInfo.TimeareaBean>>() {
        }.getType());
    }

    private static String hhmm(int minute) {
        int m = (minute + 24 * 60) % (24 * 60);
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }
}
