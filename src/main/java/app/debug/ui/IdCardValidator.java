/*
 * Validates an identity-number string of 15 or 18 characters and returns a message string naming
 * the first check it fails, or a final result when every check passes. validateIdNumber drives the
 * flow: it builds a 17-character body, tests it with isSeventeenDigitBody, tests its embedded
 * birth date with isBirthDateFormat and a calendar comparison, looks up its two-character prefix
 * in the table from getProvinceCodes, then derives a check character from a weighted digit sum.
 * Every pattern, table entry and message comes from XorStringDecoder or StringDecoder calls, and
 * no state is shared between calls.
 */
package app.debug.ui;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class IdCardValidator {

    /**
     * Returns whether the whole of date matches the decoded pattern; the Pattern is recompiled on
     * every call, and a null date throws from matcher.
     */
    public static boolean isBirthDateFormat(String date) {
        String regex = XorStringDecoder.decode(new byte[]{}, 114);
        Pattern pattern = Pattern.compile(regex);
        if (pattern.matcher(date).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh Hashtable on each call; validateIdNumber uses only whether a key equal to the
     * body's first two characters maps to a non-null value, so the stored values matter only for
     * being non-null.
     */
    public static Hashtable getProvinceCodes() {

        Hashtable provinceCodes = new Hashtable();
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 180), XorStringDecoder.decode(new byte[]{}, 179));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 113), XorStringDecoder.decode(new byte[]{}, 60));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 203), StringDecoder.decryptString(new byte[]{}, 241));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 89), XorStringDecoder.decode(new byte[]{}, 161));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 250), StringDecoder.decryptString(new byte[]{}, 91));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 78), XorStringDecoder.decode(new byte[]{}, 216));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 187), StringDecoder.decryptString(new byte[]{},
                183));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 230), StringDecoder.decryptString(new byte[]{}, 108));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 145), StringDecoder.decryptString(new byte[]{},
                229));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 247), XorStringDecoder.decode(new byte[]{}, 7));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 164), StringDecoder.decryptString(new byte[]{},
                33));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 218), XorStringDecoder.decode(new byte[]{}, 99));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 39), XorStringDecoder.decode(new byte[]{}, 66));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 234), XorStringDecoder.decode(new byte[]{}, 99));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 206), StringDecoder.decryptString(new byte[]{},
                173));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 232), XorStringDecoder.decode(new byte[]{}, 82));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 244), XorStringDecoder.decode(new byte[]{}, 117));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 172), XorStringDecoder.decode(new byte[]{}, 246));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 173), XorStringDecoder.decode(new byte[]{}, 41));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 242), XorStringDecoder.decode(new byte[]{}, 2));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 184), XorStringDecoder.decode(new byte[]{}, 62));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 200), XorStringDecoder.decode(new byte[]{}, 81));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 98), StringDecoder.decryptString(new byte[]{},
                91));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 215), StringDecoder.decryptString(new byte[]{},
                250));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 169), XorStringDecoder.decode(new byte[]{}, 76));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 139), StringDecoder.decryptString(new byte[]{}, 248));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 220), XorStringDecoder.decode(new byte[]{}, 82));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 217), StringDecoder.decryptString(new byte[]{}, 63));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 174), XorStringDecoder.decode(new byte[]{}, 208));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 186), StringDecoder.decryptString(new byte[]{},
                178));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 185), XorStringDecoder.decode(new byte[]{}, 254));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 101), StringDecoder.decryptString(new byte[]{},
                248));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 26), StringDecoder.decryptString(new byte[]{}, 224));
        provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 164), StringDecoder.decryptString(new byte[]{},
                65));
        provinceCodes.put(XorStringDecoder.decode(new byte[]{}, 129), StringDecoder.decryptString(new byte[]{},
                190));
        return provinceCodes;

    }

    /**
     * Requires the entire body, not just a prefix, to match the decoded pattern, because matches()
     * anchors at both ends.
     */
    public static boolean isSeventeenDigitBody(String body) {
        String regex = StringDecoder.decryptString(new byte[]{}, 203);
        Pattern pattern = Pattern.compile(regex);
        if (pattern.matcher(body).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 功能：身份证的有效验证
     *
     * @param idNumber 身份证字符串
     * @return 验证结果信息
     */
    public static String validateIdNumber(String idNumber) {

        // 校验码
        String[] checkCodes = new String[]{XorStringDecoder.decode(new byte[]{}, 96), StringDecoder.decryptString(new byte[]{}, 106), XorStringDecoder.decode(new byte[]{}, 167),
                XorStringDecoder.decode(new byte[]{}, 84), XorStringDecoder.decode(new byte[]{}, 250),
                XorStringDecoder.decode(new byte[]{}, 138), StringDecoder.decryptString(new byte[]{}, 220),
                XorStringDecoder.decode(new byte[]{}, 68), StringDecoder.decryptString(new byte[]{}, 17),
                StringDecoder.decryptString(new byte[]{}, 2), XorStringDecoder.decode(new byte[]{}, 43)};
        // 权重常数
        String[] weights = new String[]{XorStringDecoder.decode(new byte[]{}, 66), XorStringDecoder.decode(new byte[]{}, 133),
                StringDecoder.decryptString(new byte[]{}, 141), StringDecoder.decryptString(new byte[]{}, 22),
                XorStringDecoder.decode(new byte[]{}, 122), XorStringDecoder.decode(new byte[]{}, 188),
                StringDecoder.decryptString(new byte[]{}, 74), XorStringDecoder.decode(new byte[]{}, 61), StringDecoder.decryptString(new byte[]{}, 3),
                StringDecoder.decryptString(new byte[]{}, 71), StringDecoder.decryptString(new byte[]{}, 99),
                StringDecoder.decryptString(new byte[]{}, 100), StringDecoder.decryptString(new byte[]{}, 148),
                StringDecoder.decryptString(new byte[]{}, 35), StringDecoder.decryptString(new byte[]{}, 56),
                StringDecoder.decryptString(new byte[]{}, 210), StringDecoder.decryptString(new byte[]{}, 103)};
        // Stays null if the length matches neither branch below, but the outer length test already
        // rules that out.
        String body = null;
        try {
            if (idNumber.length() == 15 || idNumber.length() == 18) {
                if (idNumber.length()
                        == 18){
                    body = idNumber.substring(0, 17);
                }else if (idNumber.length()
                        == 15){
                    body = idNumber.substring(0, 6) + StringDecoder.decryptString(new byte[]{}, 178) + idNumber.substring(6, 15);
                }

                if (isSeventeenDigitBody(body)) {
                    int sum = 0;
                    // Positions 6 to 9 hold the year, 10 to 11 the month and 12 to 13 the day of
                    // the 17-character body.
                    String year = body.substring(6,
                            10);
                    String month = body.substring(10, 12);
                    String date = body.substring(12, 14);
                    // Joins the three parts with decoded separators, and any mismatch returns
                    // before the calendar checks run.
                    if (!isBirthDateFormat(year + StringDecoder.decryptString(new byte[]{}, 77) + month
                            + XorStringDecoder.decode(new byte[]{}, 64) + date)) {
                        return StringDecoder.decryptString(new byte[]{}, 4);
                    } else {
                        GregorianCalendar calendar = new GregorianCalendar();
                        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decryptString(new byte[]{}, 98));
                        // Rejects a birth year more than 150 years before the current year, or a
                        // date later than now. For example, with the current year 2030, a year of
                        // 1870 gives 160 and fails. parseInt and parse may throw, which lands in
                        // the catch block.
                        if ((calendar.get(Calendar.YEAR) - Integer.parseInt
                                (year)) > 150|| (calendar.getTime().getTime() - dateFormat.parse(
                                year
                                        +StringDecoder.decryptString(new byte[]{}, 23)
                                        + month
                                        +StringDecoder.decryptString(new byte[]{}, 237)
                                        + date).getTime()) < 0) {
                            return (StringDecoder.decryptString(new byte[]{}, 192));
                        } else if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {
                            return (StringDecoder.decryptString(new byte[]{}, 231));
                        } else if (Integer.parseInt(date) > 31 || Integer.parseInt(date) == 0) {
                            return (
                                    StringDecoder.decryptString(new byte[]{}, 73));
                        } else if (getProvinceCodes().get(body.substring(0, 2)) == null) {
                            return (StringDecoder.decryptString(new byte[]{}, 152));
                        } else {
                            // Multiplies each of the 17 digits by the weight at the same index and
                            // adds the products; a weight string that is not an integer throws
                            // into the catch block.
                            for (int k = 0; k < 17; k++) {
                                sum = sum + Integer.parseInt(String.valueOf(body.charAt(k))) * Integer.parseInt(weights[k]);
                            }

                            // sum % 11 always lies in 0 to 10, matching the 11 entries of
                            // checkCodes; for example a sum of 200 gives 200 % 11 = 2 and appends
                            // checkCodes[2].
                            body = body + checkCodes[sum % 11];
                            // Only an 18-character input is compared with the rebuilt body, so a
                            // 15-character input that reaches here always passes this step.
                            if ((idNumber.length() == 18 && body.equals(idNumber) == false)) {
                                return (
                                        XorStringDecoder.decode(new byte[]{}, 196));
                            }
                        }
                    }
                } else {
                    // Returned when the body fails the digit pattern; the catch block returns this
                    // same message.
                    return StringDecoder.decryptString(new byte[]{}, 143);
                }
            } else {
                return StringDecoder.decryptString(new byte[]{}, 144);
            }
        } catch (Exception e) {
            // Catches any exception from parsing, substring or a null input.
            e.printStackTrace();
            // 无法解析的号码按格式错误处理
            return StringDecoder.decryptString(new byte[]{}, 143);
        }
        // Reached only when no earlier check returned a message.
        return StringDecoder.decryptString(new byte[]{}, 159);
    }
}
