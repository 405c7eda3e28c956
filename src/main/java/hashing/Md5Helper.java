package hashing;

import java.io.File;

/**
 * Static MD5 helpers that return an empty string instead of throwing.
 */
public class Md5Helper {

    /**
     * 对字符串计算MD5,使用 Utf-8 进行编码
     * @param s 待计算的字符串
     * @return MD5 十六进制字符串,出错时为空字符串
     */
    public static String hashString(String s){
        try {
            // A fresh digester per call, so callers never share MessageDigest state.
            Digester digester = Digester.createMd5();
            return digester.hashString(s);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers cannot tell a failure apart except by the empty result.
            return "";
        }
    }

    /**
     * 对文件内容计算MD5
     * @param file 文件对象
     * @return MD5 十六进制字符串,出错时为空字符串
     */
    public static String hashFile(File file){

        try {
            Digester digester = Digester.createMd5();
            return digester.hashFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
