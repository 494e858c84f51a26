/*
 * Converts a string to uppercase initials. A character with a pinyin reading contributes the first
 * letter of its first reading, and any other character is kept and uppercased.
 */
package app.notification;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinInitials {

    /**
     * Created on the first getInstance call, with no locking.
     */
    public static PinyinInitials instance;

    public PinyinInitials() {
    }

    public static PinyinInitials getInstance() {
        if (instance == null) {
            instance = new PinyinInitials();
        }
        return instance;
    }

    public HanyuPinyinOutputFormat format = null;

    {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Example: "音乐" gives "YY" from yin and yue, and "a2" gives "A2". A character with several
     * readings uses the first. A null word throws NullPointerException, and an empty word returns
     * "".
     */
    public String toInitials(String word) {

        String initials = "";

        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);

            // Chars with a pinyin reading give its first letter, others are kept as they are.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
            // readings[0] is used without checking that the array is non-empty.
            if (readings != null) {
                initials += String.valueOf(readings[0].charAt(0)).toUpperCase();
            } else {
                initials += String.valueOf(ch).toUpperCase();
            }

        }

        return initials;
    }
}
