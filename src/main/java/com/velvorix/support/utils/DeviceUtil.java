/*
 * Reads device facts through static methods that keep no shared state, so they can be called in
 * any order. Model, brand, OS release, supported ABIs and hardware name come from Build fields.
 * RAM sizes come from ActivityManager, and storage sizes come from StatFs on the data directory
 * and on mounted external storage. Core count and top CPU and GPU clocks are read from sysfs
 * files, and the address comes from the network interfaces. Where a method catches an error it
 * prints the stack trace and returns a fallback: an empty string for the clock and address
 * readers, and one for the core count.
 */
package com.velvorix.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class DeviceUtil {
    public static String getModel(){
        return Build.MODEL;
    }

    public static String getVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getBrand(){
        return Build.BRAND;
    }

    /**
     * Before Lollipop the array always has exactly two elements, the primary ABI followed by the
     * secondary one; from Lollipop on, the platform's own list is returned as is.
     */
    public static String[] getABIS(){
        String[] abis ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        return abis;
    }

    /**
     * 获取RAM
     * @return float 可用RAM大小，单位M
     */
    public static float getAvailableRAM(Context context){
        // The memory methods each ask ActivityManager for a fresh MemoryInfo snapshot, so two
        // calls can return different values.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // availMem is a byte count; it goes through its decimal string into a float and is then
        // divided twice by 1024, so 2147483648 bytes gives 2048.0 MiB.
        return  Float.parseFloat(""+memoryInfo.availMem)/1024/1024;
    }
    public static float getTotalRAM(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // Same conversion as above, applied to totalMem instead of the available figure.
        return  Float.parseFloat(""+memoryInfo.totalMem)/1024/1024;
    }

    /**
     * 获取机身内存，单位是M
     */
    public static float getAvailableROM(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The multiplication and both divisions run in long arithmetic before the float
        // conversion, so the result is whole MiB: 4096-byte blocks times 262144 blocks is
        // 1073741824 bytes, which gives 1024.0.
        return blockSize * availableBlocks / 1024 / 1024;
    }
    public static float getTotalROM(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long count = stat.getBlockCount();
        // Same whole-MiB arithmetic as getAvailableROM, but over every block of the data partition
        // rather than the free ones.
        return blockSize * count / 1024 /1024 ;
    }

    /**
     * 获取SDCard大小 ，单位M
     */
    public static float getAvailableSD(){
        // Returns 0 unless the external storage state is exactly MEDIA_MOUNTED, so a read-only
        // mount is reported as no space.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(sdCardDir.getPath());
            // From API 18 the long getters are used; older releases only offer the int ones.
            long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2?stat.getBlockSizeLong():stat.getBlockSize();
            long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2?stat.getAvailableBlocksLong():stat.getAvailableBlocks();
            return blockSize * availableBlocks / 1024 / 1024;
        }

        return 0;
    }

    public static float getTotalSD(){
        // Same mount check and block arithmetic as getAvailableSD, but over the total block count.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(sdCardDir.getPath());
            long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2?stat.getBlockSizeLong():stat.getBlockSize();
            long count =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2?stat.getBlockCountLong():stat.getBlockCount();
            return blockSize * count / 1024 /1024 ;
        }
        return 0f;
    }

    /**
     * 获取CPU型号
     */
    public static String getCoreModel(){
        return Build.HARDWARE;
    }

    public static int getCoreNum(){
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The full name must match: cpu0 to cpu9, cpu10 to cpu29, or cpu30 to cpu32;
                    // entries such as cpufreq or cpuidle are not counted.
                    if (Pattern.matches("cpu[0-9]|cpu[1-2][0-9]|cpu3[0-2]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles returns null when the directory can't be listed; the resulting exception
            // falls into the catch, which reports one core.
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static String getCPUMaxFreq(){
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        String freq = "";
        try {
            // Only cpu0's limit is read; the value is in kHz, so dividing by 1000 gives MHz as a
            // double string, for example 2016000 becomes "2016.0".
            reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            bufferedReader = new BufferedReader(reader);
            String data = bufferedReader.readLine();
            // Removes every whitespace character in the line before it is parsed.
            data = data.replaceAll("\\s+", "");
            freq = ""+Double.parseDouble(data) / 1000;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The FileReader is closed first and then the BufferedReader that wraps it; the second
            // close reaches an already closed stream and does nothing more.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return freq;
    }

    public static String getGPUMaxFreq(){
        // Looks through the direct entries of /sys/class and remembers the last path containing
        // "devfreq" and the last path containing "kgsl".
        File gpuClass = new File("/sys/class");
        String gpuFreq = "";
        String gpufreqFile = null;
        String devfreqFile = null;
        String kgslFile = null;
        if (gpuClass.exists()) {
            File[] gpuSons = gpuClass.listFiles();
            int size = 0;
            if (gpuSons != null) {
                size = gpuSons.length;
            }
            if (size > 0) {
                for (File gpu : gpuSons) {
                    if (gpu.getAbsolutePath().contains("devfreq")) {
                        devfreqFile = gpu.getAbsolutePath();
                    }
                    if (gpu.getAbsolutePath().contains("kgsl")) {
                        kgslFile = gpu.getAbsolutePath();
                    }
                }
            }
            File file = null;
            // The devfreq directory is preferred; the kgsl one is used only when no devfreq entry
            // was found.
            if (devfreqFile != null) {
                file = new File(devfreqFile);
            } else if (kgslFile != null) {
                file = new File(kgslFile);
            }
            if (file != null && file.exists()) {
                size = 0;
                File[] files = file.listFiles();
                if (files != null) {
                    size = files.length;
                }
                if (size > 0) {
                    // Inside the chosen directory, each entry whose path contains "kgsl-"
                    // overwrites kgslFile, so the last match in listing order wins.
                    for (File f : files) {

                        if (f.getAbsolutePath().contains("kgsl-")) {
                            kgslFile = f.getAbsolutePath();
                            continue;
                        }
                    }
                }
                // kgslFile keeps any value found earlier, so the gpufreq subdirectory is used only
                // when no kgsl path was seen at all.
                if (kgslFile == null) {
                    kgslFile = file.getAbsolutePath() + File.separator + "gpufreq";
                }
                // Reads max_freq when that file exists under the chosen directory, otherwise
                // max_gpuclk.
                String maxFreqFile = new File(kgslFile + File.separator + "max_freq").exists() ? kgslFile + File.separator + "max_freq" : kgslFile + File.separator + "max_gpuclk";

                    FileReader reader = null;
                    BufferedReader bufferedReader = null;
                try {
                    reader = new FileReader(maxFreqFile);
                    bufferedReader = new BufferedReader(reader);
                    String freq = bufferedReader.readLine();
                    // The value is divided by 1000000 with long division, so 585000000 becomes
                    // "585" and any remainder is dropped.
                    gpuFreq = ""+Long.parseLong(freq) / 1000 / 1000;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }finally {
                    if (reader  != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Stays the empty string when /sys/class is missing, no candidate directory exists, or the
        // frequency file can't be read.
        return gpuFreq;
    }

    /**
     * 获取IP地址
     */
    public static String getIP(){
        try {
            // Returns the first non-loopback address in the order that the interfaces and their
            // addresses are enumerated, IPv4 or IPv6 alike, and the empty string when there is
            // none or the enumeration fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
