/*
 * Groups static helpers for three jobs: string values in the private SharedPreferences file named
 * by NAME_PREFERENCES_EGLS, key=value property files held in HashMaps, and raw file, asset and
 * directory operations. Loading a property file runs readByteArray and then loadPropData into the
 * caller's map. Saving runs savePropData and then writeByteIntoFile, with CRLF line ends that the
 * parser splits on. The only shared state is spParams, which holds a value only while setSPString
 * runs. Several readers return null, and writeDataToFile prints and swallows I/O errors;
 * transAssetsFiles and saveInputStreamToFile pass IOException on.
 */
package com.velvorix.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.velvorix.support.base.GameSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileUtil {
    public static String getSPString(Context context,String key,String def)
    {
        String value=def;
        SharedPreferences pref=context.getSharedPreferences(NAME_PREFERENCES_EGLS,Context.MODE_PRIVATE);
        // Assumes every stored preference is a String; read from a local snapshot, since
        // setSPString clears the shared spParams.
        Map<String, ?> params = pref.getAll();
        // Returns def when the key is absent or maps to null; any other stored value comes back
        // through toString.
        if (params.get(key) != null)
            value = params.get(key).toString();
        return value;
    }

    /**
     * Rewrites the whole preference file on each call: every existing entry plus the new key is
     * re-put as a string, so values of other types become their text.
     */
    public static void setSPString(Context context,String key,String value)
    {
        SharedPreferences pref=context.getSharedPreferences(NAME_PREFERENCES_EGLS,Context.MODE_PRIVATE);
        // The cast is not checked at runtime; values are only used through toString below, so
        // entries of other types pass through.
        spParams = (Map<String, String>) pref.getAll();
        if (spParams == null)
            spParams = new HashMap<String, String>();
        spParams.put(key, value);
        SharedPreferences.Editor editor = pref.edit();
        // clear is applied before the puts on commit, so the entries re-put here survive it.
        editor.clear();
        Object[] keys = spParams.keySet().toArray();
        for (int i=0; i<keys.length; i++) {
            editor.putString(keys[i].toString(), spParams.get(keys[i]).toString());
            // The first commit applies the clear together with the first entry; each later commit
            // adds one more entry.
            editor.commit();
        }
        // Reset so that spParams holds nothing between calls.
        spParams = null;
    }
    /**
     * 读取一个属性文件
     * 以键值对的形式
     *
     * @param file 属性文件
     */
    public static void loadPropFile(File file, HashMap<String,String> map){
        // Returns without touching the map when the file is null, missing or not a regular file,
        // or when it can't be read.
        if(file==null || file.exists()==false || file.isFile()==false ){
            return ;
        }
        byte[] data= readByteArray(file.getAbsolutePath());
        if(data==null){
            return ;
        }
        // Merges into the caller's map: keys already present are overwritten and all other keys
        // are kept.
        FileUtil.loadPropData(data,map);
    }

    /**
     * 解析一个byte[]
     *
     * @param b byte[]
     */
    public static void loadPropData(byte[] b, HashMap<String,String> store){
        if(b == null){  return ; }
        ArrayList<StringBuilder> lines = new ArrayList();
        StringBuilder line=new StringBuilder();
        // Decoded as UTF-8, the platform charset that savePropData writes with.
        String text=new String(b, StandardCharsets.UTF_8);
        for(int i=0; i<text.length(); ++i ){
            char c=text.charAt(i);
            if(c=='\r'){
                // Skips the char after a carriage return, so "\r\n" ends one line rather than
                // adding an empty one.
                ++i;
                lines.add(line);
                line=new StringBuilder();
            }else if(c=='\n'){
                lines.add(line);
                line=new StringBuilder();
            }else{
                line.append(c);
            }
        }
        // A last line with no trailing newline is still kept.
        if(line.length()!=0){
            lines.add(line);
        }

        int count=lines.size();
        for(int i=0;i<count;++i){
            String entry=lines.get(i).toString();
            int n=entry.length();
            boolean isKeyString=true;
            String key="";
            String value="";
            // Splits at the first '=' only, with no trimming: "a=b=c" gives key "a" and value
            // "b=c", " x = 1" gives key " x " and value " 1", and a line with no '=' becomes a key
            // with an empty value.
            for(int j=0;j<n;++j){
                char c=entry.charAt(j);
                if(isKeyString){
                    if(c == '='){
                        // 键的部分结束了,下面开始值
                        isKeyString=false;
                    }else{
                        key=key+c;
                    }
                }else{
                    value=value+c;
                }
            }

            // A later line with the same key replaces the earlier one; a blank line between
            // newlines stores "" mapped to "".
            store.put(key,value);
        }
    }

    /**
     * 保存属性文件
     *
     * @param file 属性文件
     */
    public static void savePropFile(File file, HashMap<String,String> store){
        // Writes only over a file that already exists as a regular file; otherwise nothing is
        // written.
        if(file==null || file.exists()==false || file.isFile()==false ){
            return ;
        }
        savePropData(file.getAbsolutePath(),store);
    }

    /**
     * 保存属性文件数据
     */
    public static void savePropData(String fileName, HashMap<String,String> store){
        Set<Map.Entry<String,String>> entrySet = store.entrySet();
        StringBuilder sb=new StringBuilder();

        // Lines come out in HashMap iteration order, not in insertion order.
        for(Map.Entry<String,String> mapEntry : entrySet){
            // Entries with an empty key are skipped, so the blank-line entry that loadPropData may
            // create is not written back.
            if(mapEntry.getKey().length()==0){
                continue;
            }
            sb.append(mapEntry.getKey());
            sb.append('=');
            sb.append(mapEntry.getValue());
            sb.append("\r\n");
        }
        // The whole file is replaced; writeByteIntoFile opens it without append.
        writeByteIntoFile(fileName,sb.toString().getBytes());
    }

    /**
     * The argument must not be null. Children are deleted first so that a directory is empty when
     * its own delete runs; their results are ignored, and only the final delete decides the return
     * value.
     */
    public static boolean deleteFile(File file){
        if(file.exists()==false){
            return false;
        }
        if(file.isFile()){
            return file.delete();
        }


        File [] fs=file.listFiles();
        for(File f:fs){
            deleteFile(f);
        }
        return file.delete();
    } // End of public boolean deleteFile(File file){...}

    /**
     * Creates the missing parent directories of file but never file itself. For /a/b/c/f.txt where
     * only /a exists, the recursion stops at b, then mkdir creates b and unwinds to create c.
     */
    public static void createFileDir(File file) throws IOException{
        if(file==null || file.exists()==true ){
            return ;
        }

        // A missing path is no directory yet, so its parents are made below.
        if(file.isDirectory()){
            return ;
        }
        if(file.getParentFile()==null){
            return ; // 根目录了
        }

        if(file.getParentFile().exists() && file.getParentFile().isDirectory()){
            return ;
        }
        FileUtil.createFileDir(file.getParentFile()); // 先创建父目录
        file.getParentFile().mkdir(); // 创建父目录
        return ;
    } // end of public static void createFileDir(File file) throws IOException{...}

    /**
     * 删除文件夹下文件，但是不删除子文件夹
     * @param path
     */
    public static void deleteFileInDir(String path){
        File file = new File(path);
        if (!file.exists()){
            return;
        }
        if (!file.isDirectory()){
            return;
        }
        // Only regular files directly inside the directory are deleted; subdirectories and
        // everything under them stay.
        File[] files =  file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if(!files[i].isDirectory()) {
                files[i].delete();
            }
        }
    }


    /**
     * 获得目录下文件列表
     * @param result
     * @param path
     */
    public static void getFilesInDir(ArrayList<File> result, String path){
        File file = new File(path);
        File [] files=file.listFiles();
        if(files==null){
            return ;
        }

        // Walks depth first and appends regular files to result without clearing it, so repeated
        // calls accumulate.
        for(int i=0;i<files.length;++i){
            File f=files[i];
            if(f.isFile()){
                result.add(f);
            }else if(f.isDirectory()){
                FileUtil.getFilesInDir(result,f.getAbsolutePath());
            }

        }
    }

    public static long getFileSize(String fileName){
        File file=new File(fileName);
        // Missing and empty files both give 0.
        if(file.exists()==false){
            return 0;
        }
        return file.length();
    }
    public static String absoluteToExternalFileDir(String path){
        try{
            // A path that already contains the package's files directory is only canonicalised;
            // any other path is treated as relative, so "save/a.dat" becomes the canonical
            // externalFileDir/save/a.dat. On any exception the input is returned unchanged.
            if(path.contains(GameSettings.packageName + File.separator + "files")){
                return new File(path).getCanonicalPath();
            }else{
                return new File(GameSettings.externalFileDir+ File.separator+path).getCanonicalPath();
            }
        }catch (Exception e){
            e.printStackTrace();
            return path;
        }
    }


    public static void writeByteToFile(String fileName, byte[] b){
        writeDataToFile(fileName, b, false, false);
    }

    /**
     * A null array is written as zero bytes. Parent directories are created first, and an
     * IOException is printed, never reported to the caller.
     */
    public static void writeDataToFile(String fileName, byte[] b, boolean append, boolean isFileEncrypted) {
        byte[] data = null;
        if (b == null) {
            b = new byte[0];
        }
        data = b;

        try {
            File file = new File(fileName);
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is opened, which truncates the file when append is false, before the data
            // is converted.
            FileOutputStream fos = new FileOutputStream(fileName, append);
            // With isFileEncrypted set and a name that doesn't end in "apk" (case-sensitive), the
            // bytes written are GzipUtil.uncompress's result instead of the input.
            if (isFileEncrypted) {
                if (!fileName.endsWith("apk")) {
                    data = GzipUtil.uncompress(data);
                }
            }
            fos.write(data);
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies one asset's bytes into destFile, appending or overwriting; an IOException is printed
     * and rethrown, and the finally block closes the streams and channels.
     */
    public static void transAssetsFiles(AssetFileDescriptor assetFd, String destFile,boolean append) throws IOException {
        FileInputStream inputStream = assetFd.createInputStream();
        FileChannel inChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outChannel = null;
        try {
            outputStream = new FileOutputStream(new File(destFile), append);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // The channel is on the whole package file, so the asset's own offset and length are used.
            inChannel.transferTo(assetFd.getStartOffset(), assetFd.getLength(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }finally {
            inputStream.close();
            if (inChannel != null) {
                inChannel.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    public static void saveInputStreamToFile(InputStream inputStream, String fileName, boolean append,
                                             boolean isFileEncrypted) throws java.io.IOException {
        if (inputStream == null) {
            // A null stream still goes through writeDataToFile with no data, which empties the
            // file when append is false.
            FileUtil.writeDataToFile(fileName, null, append, isFileEncrypted);
            return;
        }

        // Reads to the end of the stream; available() only counts what is buffered now.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            bs.write(buffer, 0, n);
        }
        // The caller's stream is closed here.
        inputStream.close();
        FileUtil.writeDataToFile(fileName, bs.toByteArray(), append, isFileEncrypted);
    }

    public static byte[] readByteFromFile(String fileName) {
        byte[] b = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            // For a local file, available() gives the bytes left, so the buffer is sized to the
            // whole file; null is returned on any I/O error.
            int n = fis.available();
            b = new byte[n];
            int cur = 0;
            while (n - cur > 0) {
                cur += fis.read(b, cur, n - cur);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

    public static byte[] readByteFromAssets(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(filename);
            // The buffer is sized from available() on the asset stream; a missing asset or any
            // other IOException gives null.
            int n = is.available();
            byte[] b = new byte[n];
            int cur = 0;
            while ((n - cur) != 0) {
                cur += is.read(b, cur, n - cur);
            }
            is.close();
            return b;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Used by savePropData; always overwrites, and createFileDir makes the missing parent
     * directories first.
     */
    private static void writeByteIntoFile(String sFileName, byte[] b) {
        if (b == null) {
            b = new byte[0];
        }

        try {
            File file = new File(sFileName);
            FileUtil.createFileDir(file);
            if (file.exists() == false) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());

            fos.write(b);
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Used by loadPropFile; same available()-sized read as readByteFromFile, returning null on
     * failure without printing.
     */
    private static byte[] readByteArray(String pathName) {
        byte[] b = null;
        InputStream is = null;
        int n = 0;
        try {
            is = new FileInputStream(pathName);
            n = is.available();
            b = new byte[n];

            int cur = 0;
            while ((n - cur) != 0) {
                cur += is.read(b, cur, n - cur);
            }

            is.close();
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Set and cleared within setSPString.
     */
    private static Map<String, String> spParams;
    /**
     * Name of the private preference file shared by getSPString and setSPString.
     */
    private static final String NAME_PREFERENCES_EGLS = "egls";


    /**
     * Overwrites destFile with sourceFile's bytes in 1024-byte chunks and returns 0 on success or
     * -1 after any exception.
     */
    private static int copyFile(String sourceFile, String destFile) {
        try {
            InputStream inputStream = new FileInputStream(sourceFile);
            OutputStream outputStream = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];

            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            // Copy failed,handle it!
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

}
