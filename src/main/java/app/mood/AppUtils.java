/*
 * Groups small helpers for device identity, locale and SIM country, request signing, node lookup,
 * mipmap ids and time text. getDeviceId and updateMoodData both reduce their input through md5.
 * updateMoodData writes its signature and timestamp into the shared MoodWriteBagDataConfig
 * singleton, and findUsBean reads node data from that same singleton.
 */
package app.mood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvevel.feeling.mooddata.ListNode;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public final class AppUtils {

    // Filled in by InitTask.
    public static String token;

    public static String getDeviceId(Context context) {
        // ANDROID_ID, Build.SERIAL and Build.TIME are joined with no separator. A null ANDROID_ID
        // is appended as the text "null".
        StringBuilder stringBuilder = new StringBuilder().append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        stringBuilder.append(Build.SERIAL);
        stringBuilder.append(Build.TIME);
        // md5 returns 32 hex chars, and this keeps the middle 16. For example,
        // "00112233445566778899aabbccddeeff" yields "445566778899aabb".
        return md5(stringBuilder.toString()).substring(8, 24);
    }

    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().toUpperCase(Locale.ROOT);
    }

    public static void updateMoodData(Context context, long currentTimeMillis) {
        // When SecurePrefs cannot open its store it returns an empty string, which adds nothing to
        // the source. The same currentTimeMillis is hashed and stored, so the timestamp and token
        // always describe the same moment.
        String signSource = "APP_SECRET_PLACEHOLDER" + context.getPackageName() + SecurePrefs.getEncryptedValue(context) + String.valueOf(currentTimeMillis);
        MoodWriteBagDataConfig.INSTANCE.setMoodTimestamp(currentTimeMillis);
        MoodWriteBagDataConfig.INSTANCE.setMoodToken(md5(signSource));
    }

    public static ListNode.ListNodeBean findUsBean() {
        ArrayList<ListNode.ListNodeBean> listNodeBean = MoodWriteBagDataConfig.INSTANCE.getListNodeBean();
        if (listNodeBean == null) {
            return null;
        }
        Iterator<ListNode.ListNodeBean> it = listNodeBean.iterator();
        while (it.hasNext()) {
            ListNode.ListNodeBean next = it.next();
            // The name is matched case-insensitively, and the first match wins. Null entries and
            // null names are skipped, and an empty or unmatched list gives null.
            if (next != null && next.getSweetlyName() != null && "us".equals(next.getSweetlyName().toLowerCase(Locale.ROOT))) {
                return next;
            }
        }
        return null;
    }

    public static int getMipmapId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // "do_do" maps to "do". Any other name has its hyphens turned into underscores and is
        // lowercased, so "Pt-BR" becomes "pt_br". getIdentifier returns 0 when no mipmap matches,
        // the same result as an empty name.
        return context.getResources().getIdentifier(name.equals("do_do") ? "do" : name.replace("-", "_").toLowerCase(), "mipmap", context.getPackageName());
    }

    public static String md5(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            for (byte b : digest) {
                // b & 255 turns the signed byte into 0..255 so negative bytes are not
                // sign-extended. Values below 16 get a leading zero, so 0x0a becomes "0a".
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected in practice.
            throw new RuntimeException(e);
        }
    }

    public static String getCountryCode(Context context) {
        String simCountryIso;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When the SIM reports no country, the first locale's country is used instead. That may
        // itself be empty, and then the result is an empty string.
        if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
            simCountryIso = telephonyManager.getSimCountryIso();
        } else {
            simCountryIso = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return simCountryIso.toUpperCase(Locale.ROOT);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long currentDuration) {
        // For example, 3725000 ms gives 3725 s, which is hour 1, minute 2, second 5, printed as
        // "01:02:05". Hours never wrap, and a nonzero duration under one second prints "00:00:00"
        // through the last branch.
        int seconds = (int) (currentDuration / 1000);
        int second = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 3600;
        if (currentDuration == 0) {
            return "00:00:00";
        } else if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else if (minute > 0) {
            return String.format("00:%02d:%02d", minute, second);
        } else {
            return String.format("00:00:%02d", second);
        }
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. No field is zero-padded, so single-digit
        // months and days print as one digit each.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
