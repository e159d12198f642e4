/*
 * Reads text and bitmaps from the app's assets, and reads text from a file path. Failures are
 * logged rather than thrown. The file reader peeks at the first bytes to choose a charset, then
 * rewinds and decodes the whole file as lines. Each text reader rebuilds its content line by line
 * with "\n" after each line, so CR LF input comes back with LF only.
 */
package company.szkj.composition.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public static FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }

        return instance;
    }


    private static FileUtil instance;


    /**
     * 从assets目录中读取
     * @param filepath
     * @param context
     * @return
     */
    public String getFromAssets(String filepath, Context context) {

        // Starts empty, so an empty asset yields "".
        String data = "";

        try {
            InputStream is = context.getResources().getAssets().open(filepath);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";

            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so "a\r\nb" comes back as "a\nb\n", with every
                // line including the last ending in "\n".
                data += line+"\n";
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "读取数据失败!";
        }

        return data;
    }

    /**
     * 从assets中获取位图文件bitmap
     *
     * @param fileName
     * @return
     */
    public Bitmap getImageFromAssetsFile(String fileName, Context context) {
        // Stays null if the asset cannot be opened; BitmapFactory.decodeStream also returns null
        // when the bytes cannot be decoded.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        InputStream is;
        try {
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }


    /**
     * 该函数可以把给定的一个文件内容全部读取出来，并将其放入一个字符串中<br>
     * 同时，它会根据文件开头的字节判断编码，并按该编码读取
     * @param fileName
     *            要读取的文件名称
     * @return 文件内容
     */
    public String convertCodeAndGetText(String fileName) {
        // fileName is a filesystem path, not an asset name.
        File file = new File(fileName);
        BufferedReader reader = null;
        String text = "";
        try {
            FileInputStream fls = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    fls);
            // Marking before the 3-byte peek lets reset rewind the stream, so the chosen reader
            // decodes from the very first byte.
            bufferedInputStream.mark(4);
            byte[] first3bytes = new byte[3];
            // A file shorter than three bytes leaves the unread slots at zero, which match none of
            // the markers below, so it falls through to GBK.
            bufferedInputStream.read(first3bytes);
            bufferedInputStream.reset();
            // EF BB BF is the UTF-8 byte order mark.
            if (first3bytes[0] == (byte)0xEF && first3bytes[1] == (byte)0xBB
                    && first3bytes[2] == (byte)0xBF) {// utf-8
                reader = new BufferedReader(new InputStreamReader(
                        bufferedInputStream,"utf-8"));

            } else if (first3bytes[0] == (byte)0xFF
                    && first3bytes[1] == (byte)0xFE) {// unicode
                reader = new BufferedReader(new InputStreamReader(
                        bufferedInputStream,"unicode"));

            } else if (first3bytes[0] == (byte)0xFE
                    && first3bytes[1] == (byte)0xFF) {// utf-16be
                reader = new BufferedReader(new InputStreamReader(
                        bufferedInputStream,"utf-16be"));

            } else if (first3bytes[0] == (byte)0xFF
                    && first3bytes[1] == (byte)0xFF) {// utf-16le
                reader = new BufferedReader(new InputStreamReader(
                        bufferedInputStream,"utf-16le"));

            } else {
                // Any other leading bytes, including an empty file, are decoded as GBK.
                reader = new BufferedReader(new InputStreamReader(
                        bufferedInputStream,"GBK"));

            }
            String str = reader.readLine();

            while (str != null) {
                text = text + str + "\n";
                str = reader.readLine();

            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }
}
