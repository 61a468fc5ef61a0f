/*
 * Turns a string into its lowercase hexadecimal MD5 digest, or null if the runtime has no MD5
 * algorithm.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {


    static {
        try {
            MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }


    public static String md5(String password) {
        try {
            /** 首先创建一个MessageDigest 类的实例对象，md5为算法名字 */
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            /** 然后将要进行加密的密码变为字节格式，放进创建的MessageDigest 对象中 */
            mdInst.update(password.getBytes());
            /** MessageDigest对象通过digest()方法对字节类型的密码进行处理，返回的也是字节类型的密码 */
            byte[] byteArray = mdInst.digest();
            /** 下面将byte[] 转换为字符串存储在StringBuffer中返回 */
            StringBuffer md5Str = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255. For example, byte -1 becomes
                // 255 and then "ff", and 10 becomes "a", which is padded to "0a". Each of the 16
                // bytes gives two characters, so the result is 32 characters long.
                int tempInt = byteArray[i] & 0xff;
                String tempStr = Integer.toHexString(tempInt);
                if (tempStr.length() == 1)
                    md5Str.append("0" + tempStr);
                if (tempStr.length() != 1)
                    md5Str.append(tempStr);
            }
            return md5Str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
