package app.notification;

import lib.pinyin.PinyinTable;
import lib.pinyin.format.PinyinOutputFormat;
import lib.pinyin.format.ToneType;

public class PinyinInitials {

    public static PinyinInitials instance;

    public PinyinInitials() {
    }

    public static PinyinInitials getInstance() {
        // Lazy creation without any lock. Two threads starting at once could each build an
        // instance.
        if (instance == null) {
            instance = new PinyinInitials();
        }
        return instance;
    }

    public PinyinOutputFormat format = null;

    {
        format = new PinyinOutputFormat();
        format.setToneType(ToneType.PLAIN);
    }

    public String toInitials(String word) {

        String retStr = "";

        // Throws if word is null. An empty word gives "". Each char adds exactly one letter, so
        // the output length equals word.length().
        for (int i = 0; i < word.length(); i++) {
            char value = word.charAt(i);

            // Chars with a pinyin reading give its first letter, others are kept as they are.
            String[] temp = PinyinTable.toPinyinArray(value);
            if (temp != null) {
                // Only the first reading is used for chars with several readings. With PLAIN tone
                // type the letter is toneless.
                retStr += String.valueOf(temp[0].charAt(0)).toUpperCase();
            } else {
                retStr += String.valueOf(value).toUpperCase();
            }

        }

        return retStr;
    }
}
