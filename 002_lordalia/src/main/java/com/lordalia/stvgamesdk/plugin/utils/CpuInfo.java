/*
 * Reads CPU details from the kernel and keeps them in a single instance created when the class is
 * first initialized. The constructor parses /proc/cpuinfo into a Cpu object, with one CpuCore per
 * core entry. It then reads each core's sysfs cpuinfo_max_freq and keeps the largest value in
 * maxCpu, which getMaxCpu converts to GHz. The static getCurCPU, getMaxCPU and getMinCPU methods
 * read single sysfs frequency files directly and can be called without the instance. getCpuInfo
 * re-reads the first two lines of /proc/cpuinfo on each call.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CpuInfo {

    private static final String TAG = "CpuInfo";
    /**
     * Filled once by the constructor; its core list stays null if /proc/cpuinfo could not be read.
     */
    private Cpu cpu;
    /**
     * Built eagerly during class initialization, so the first use of the class pays for reading
     * /proc/cpuinfo and every core's max-frequency file.
     */
    private static CpuInfo cpuInfo = new CpuInfo();
    //cpu信息配置文件地址
    private static final String CPU_CONFIG_PATH = "/proc/cpuinfo";
    /**
     * Highest cpuinfo_max_freq seen across the counted cores, in the kernel's kHz units; stays 0
     * if no core file could be read.
     */
    private int maxCpu;


    private CpuInfo() {
        cpu = new Cpu();

        long start = System.currentTimeMillis();
        getAllCpuInfo();

        // The null check covers getAllCpuInfo failing before it stored the core list.
        if (cpu.getCpuCores() != null && cpu.getCpuCores().size() > 0) {

            // Core indexes are taken as 0..n-1, where n is the number of lowercase processor
            // entries. A missing sysfs file makes getMaxCPU return 0, which never lowers the
            // running maximum.
            for (int i = 0; i < cpu.getCpuCores().size(); i++) {
                int curMax = getMaxCPU(i);
                int max = maxCpu;
                if (max < curMax) {
                    max = curMax;
                }

                maxCpu = max;
            }
        }


        LOG.i(TAG, "获取cpu信息的总时间：" + (System.currentTimeMillis() - start));
    }


    public static CpuInfo getInstance() {
        return cpuInfo;
    }

    /**
     * Returns two strings built from the first two lines of /proc/cpuinfo. The first is every
     * token after the key and colon of line one, each followed by a space: "Processor : AArch64
     * Processor rev 4" splits into Processor, :, AArch64, Processor, rev, 4 and gives "AArch64
     * Processor rev 4 ". The second is the third token of line two. On an IOException, any slot
     * not yet reached stays "".
     */
    public String[] getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        FileReader fr = null;
        BufferedReader localBufferedReader = null;

        try {
            fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr, 8192);
            String str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            cpuInfo[1] += arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }


    /**
     * Keys match case-sensitively. "Processor" and "Hardware" set the model strings, and each
     * lowercase "processor" line adds one CpuCore, so the list size is the core count.
     */
    private void getAllCpuInfo() {
        String line = "";
        try {
            FileReader fr = new FileReader(CPU_CONFIG_PATH);
            BufferedReader br = new BufferedReader(fr);
            List<CpuCore> cpuCores = new ArrayList<CpuCore>();
            while ((line = br.readLine()) != null) {
                // Splitting on every colon keeps only the text between the first and second colon
                // as the value. Lines without a colon, such as blank separators, are skipped.
                String[] strings = line.split(":");
                if (strings.length > 1) {
                    String key = strings[0].trim();
                    String value = strings[1].trim();

                    if ("Processor".equals(key))//处理器版本
                    {
                        cpu.setProcessor(value);
                    } else if ("Hardware".equals(key)) {
                        cpu.setHardware(value);
                    } else if ("processor".equals(key)) {
                        CpuCore cpuCore = this.new CpuCore();
                        cpuCores.add(cpuCore);
                    }
                }
            }
            // Only reached when reading finishes, so after an exception the core list stays null.
            cpu.setCpuCores(cpuCores);
            br.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public Cpu getCpu() {
        return cpu;
    }

    /**
     * 所有核心中的最大频率，单位 GHz，保留两位小数
     */
    public float getMaxCpu() {
        float a = maxCpu / 1000000f;
        // ROUND_UP rounds away from zero at the second decimal: a maxCpu of 2208000 kHz gives
        // 2.208, which becomes 2.21 GHz, while 0 stays 0.0.
        a = BigDecimal.valueOf(a).setScale(2, BigDecimal.ROUND_UP).floatValue();
        return a;
    }


    /**
     * One instance per lowercase processor entry; the list is used for its size.
     */
    public class CpuCore {
        private int processor;

    }

    public class Cpu {
        private String processor = "";
        private String hardware = "";
        private List<CpuCore> cpuCores;

        public void setCpuCores(List<CpuCore> cpuCores) {
            this.cpuCores = cpuCores;
        }

        public void setHardware(String hardware) {
            this.hardware = hardware;
        }

        public void setProcessor(String processor) {
            this.processor = processor;
        }

        public List<CpuCore> getCpuCores() {
            return cpuCores;
        }

        public String getHardware() {
            return hardware;
        }

        public String getProcessor() {
            return processor;
        }

    }


    /**
     * Both paths read cpu0 only, unlike getMaxCPU, which takes a core index.
     */
    private static final String CurPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
    private static final String MinPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";

    /**
     * Parses the first line of cpu0's scaling_cur_freq as an int, or returns 0 if the file cannot
     * be opened or read. The finally block closes both readers whether or not the read succeeded.
     */
    public static int getCurCPU() {
        int Cur = 0;
        FileReader fr_1 = null;
        BufferedReader br = null;
        try {
            fr_1 = new FileReader(CurPath);
            br = new BufferedReader(fr_1);
            String text2 = br.readLine();
            Cur = Integer.parseInt(text2.trim());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fr_1 != null) {
                try {
                    fr_1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Cur;
    }


    /**
     * Builds the path from the core index, so 3 gives
     * /sys/devices/system/cpu/cpu3/cpufreq/cpuinfo_max_freq. Returns its first line as an int, or
     * 0 when the file is missing or unreadable.
     */
    public static int getMaxCPU(int cpuProcess) {
        int Max = 0;
        FileReader fr_1 = null;
        BufferedReader br = null;
        try {
            final String MaxPath = "/sys/devices/system/cpu/cpu" + cpuProcess + "/cpufreq/cpuinfo_max_freq";
            fr_1 = new FileReader(MaxPath);
            br = new BufferedReader(fr_1);
            String text2 = br.readLine();
            Max = Integer.parseInt(text2.trim());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fr_1 != null) {
                try {
                    fr_1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return Max;
    }

    /**
     * Same read-and-parse steps as getCurCPU, applied to cpu0's cpuinfo_min_freq, with 0 for a
     * missing or unreadable file.
     */
    public static int getMinCPU() {
        int Min = 0;
        FileReader fr_1 = null;
        BufferedReader br = null;
        try {
            fr_1 = new FileReader(MinPath);
            br = new BufferedReader(fr_1);
            String text2 = br.readLine();
            Min = Integer.parseInt(text2.trim());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fr_1 != null) {
                try {
                    fr_1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Min;

    }
}
