package com.fennorix.platform.asset;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's processor: its name from /proc/cpuinfo and the first core's frequencies in kHz
 * from /sys; "" or 0 when the system doesn't tell.
 */
public final class CpuInfo {
    private static final String FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    private CpuInfo() {
    }

    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // ARM kernels name the chip under Hardware, x86 ones under model name.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getCurFreq() {
        return readFreq("scaling_cur_freq");
    }

    public static int getMaxFreq() {
        return readFreq("cpuinfo_max_freq");
    }

    public static int getMinFreq() {
        return readFreq("cpuinfo_min_freq");
    }

    private static int readFreq(String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader(FREQ + name))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
