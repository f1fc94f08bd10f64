/*
 * Gives each feature name a fixed int key and declares a static method that takes such a key and
 * returns a String. The 126 constants are compile-time constants, so their values are copied into
 * any class that uses them when that class is compiled, and a changed number here reaches that
 * class only after it is recompiled. Each TAG_ suffix matches one FEATURE_ field in
 * FeatureControl, and the int-taking methods there and idToString here share this key type.
 */
package com.solmevia.feature;

/**
 * Integer keys for features, one constant per name. The values are not declared in ascending
 * order, and the sequence has gaps: 116, 121, 122, 126 and 129 are not assigned, while 130 is.
 * Before picking a number for a new tag, check it against the whole list, not just the last
 * line.
 */
public class FeatureTag {
    /**
     * Values span 0 through 130 with no value used twice; as int constants they can serve as
     * switch case labels, where a repeated value would be a compile error.
     */
    public static final int TAG_NLOGGLOBAL = 0;
    public static final int TAG_QUICK = 1;
    public static final int TAG_APPRECORD = 3;
    public static final int TAG_SECURITYIME = 4;
    public static final int TAG_SECURITY = 5;
    public static final int TAG_ZHONGKUI = 6;
    public static final int TAG_SCENE = 7;
    public static final int TAG_GLOBALCONFIG = 8;
    /**
     * Fills the 2 left open between TAG_QUICK = 1 and TAG_APPRECORD = 3; likewise
     * TAG_SECURITYAPPRECORD = 9 below fills the slot skipped by TAG_STABILITYREPORT = 10, so 0
     * through 10 are all taken although they are not written in order.
     */
    public static final int TAG_DECOUPLE = 2;
    public static final int TAG_STABILITYREPORT = 10;
    public static final int TAG_SECURITYAPPRECORD = 9;
    /**
     * From here through TAG_SKYWIFIENHANCE = 110 each line is one more than the line before, 100
     * constants in a row with no gap and no reordering.
     */
    public static final int TAG_SECURITYUNIFYDEVICEID = 11;
    public static final int TAG_KEEPALIVE = 12;
    public static final int TAG_DEXOPTIMIZE = 13;
    public static final int TAG_FREEZE = 14;
    public static final int TAG_STANDBY = 15;
    public static final int TAG_HUNGWMSFROZEN = 16;
    public static final int TAG_SKYUIBOOT = 17;
    public static final int TAG_HUNGSF = 18;
    public static final int TAG_HUNGSYSTEMUI = 19;
    public static final int TAG_GPS = 20;
    public static final int TAG_INTENTFIREWALL = 21;
    public static final int TAG_WAKELOCKSTAGE = 22;
    public static final int TAG_LOGUPLOAD = 23;
    public static final int TAG_SLEEPSCENE = 24;
    public static final int TAG_SLEEPPOWER = 25;
    public static final int TAG_POWERDATA = 26;
    public static final int TAG_HUNGTASK = 27;
    public static final int TAG_JOBPOWER = 28;
    public static final int TAG_ASYNCINFLATE = 29;
    public static final int TAG_PURE = 30;
    public static final int TAG_APPMEMORYMONITOR = 31;
    public static final int TAG_LOOPERMONITOR = 32;
    public static final int TAG_AMUR = 33;
    public static final int TAG_BATTERYSAVER = 34;
    public static final int TAG_DOZE = 35;
    public static final int TAG_BRIGHTNESS = 36;
    public static final int TAG_APPLOCK = 37;
    public static final int TAG_VERIFICATIONCODE = 38;
    public static final int TAG_DEFAULTGRANTPER = 39;
    public static final int TAG_PERMISSIONCOMPATMBELOW = 40;
    public static final int TAG_THERMALPROXY = 41;
    public static final int TAG_SECURITYPRIVACYPASSWORD = 42;
    public static final int TAG_POWERDOUBLETAP = 43;
    public static final int TAG_POWERTRIPLETAP = 44;
    public static final int TAG_ALARM = 45;
    public static final int TAG_AZUREVSYNC = 46;
    public static final int TAG_ONEPIECE = 47;
    public static final int TAG_SENSOR = 48;
    public static final int TAG_WATCHDOGNATIVE = 49;
    public static final int TAG_WATCHDOGJAVA = 50;
    public static final int TAG_SECURITYKEYSTORE = 51;
    public static final int TAG_SECURITYSSL = 52;
    public static final int TAG_ACTIVITYLEAKMONITOR = 53;
    public static final int TAG_DEXFIRSTUSE = 54;
    public static final int TAG_TOUCH = 55;
    public static final int TAG_GCDISCARD = 56;
    public static final int TAG_SKYUIFREEFORMENABLE = 57;
    public static final int TAG_DISPLAYRESOURCECONTROL = 58;
    public static final int TAG_CLOUDCONFIG = 59;
    public static final int TAG_POWERKEYMONITOR = 60;
    public static final int TAG_INTERCEPTWAKEUP = 61;
    public static final int TAG_COMPATIBILITY = 62;
    public static final int TAG_TGPA = 63;
    public static final int TAG_HARDCODER = 64;
    public static final int TAG_DYNAMICFRAMING = 65;
    public static final int TAG_DYNAMICSCROLLER = 66;
    public static final int TAG_THREATCOMMAND = 67;
    public static final int TAG_SKYMINDCORE = 68;
    public static final int TAG_ALLOW_BENCHMARK_TEST_PACKAGES = 69;
    public static final int TAG_UEOTASKSCHED = 70;
    public static final int TAG_BLACKDETECT = 71;
    public static final int TAG_SKYUIPERFSTATS = 72;
    public static final int TAG_SURFACEHOLDER = 73;
    public static final int TAG_SYNCPOWER = 74;
    public static final int TAG_MONITORSSMEMORY = 75;
    public static final int TAG_BROADCAST = 76;
    public static final int TAG_TEMPERATUREBACKTRACE = 77;
    public static final int TAG_CPUABNORMAL = 78;
    public static final int TAG_POWERSTANDBY = 79;
    public static final int TAG_SCREENSTATEEFFECT = 80;
    public static final int TAG_ANIMATIONMONITOR = 81;
    public static final int TAG_ACTIVITYSNAPSHOT = 82;
    public static final int TAG_MEMMONITOR = 83;
    public static final int TAG_DEFRAG = 84;
    public static final int TAG_WIFIBOOST = 85;
    public static final int TAG_ADAPTIVELINEHEIGHT = 86;
    public static final int TAG_DEFRAG_HID = 87;
    public static final int TAG_GAMEBOOST = 88;
    public static final int TAG_STEPLESSVOLUME = 89;
    public static final int TAG_DEFRAG_IOP = 90;
    public static final int TAG_DEFRAG_FBO = 91;
    public static final int TAG_BENCHMARK = 92;
    public static final int TAG_FINGERPRINT = 93;
    public static final int TAG_NIOREDPACKAGE = 94;
    public static final int TAG_JANK_MONITOR = 95;
    public static final int TAG_SOLMEVIA_THEME_DIALOG = 96;
    public static final int TAG_POWERBLUETOOTH = 97;
    public static final int TAG_SHOWWHENLOCKED = 98;
    public static final int TAG_FAST_FREEZE = 99;
    public static final int TAG_INTERRUPT_ACTIVITY_CYCLESTART = 100;
    public static final int TAG_IO = 101;
    public static final int TAG_CUSTOMIZED_DISPLAY_CUTOUT = 102;
    public static final int TAG_APPVOTE = 103;
    public static final int TAG_NETPOLICY = 104;
    public static final int TAG_WINDOWALARM = 105;
    public static final int TAG_DISCOUNTVOLUME = 106;
    public static final int TAG_SILENTDATADETECT = 107;
    public static final int TAG_SILENTVOLUMEDETECT = 108;
    public static final int TAG_MULTITASKLOCKAPP = 109;
    public static final int TAG_SKYWIFIENHANCE = 110;
    /**
     * The orderly run breaks here: 112 and 113 are written before TAG_POWERRADAR = 111, so 110
     * through 115 are all used but not listed in sequence.
     */
    public static final int TAG_PRELOADAPP = 112;
    public static final int TAG_ACTIVITYEMBEDDING = 113;
    public static final int TAG_POWERRADAR = 111;
    public static final int TAG_AISCHEDULE = 114;
    public static final int TAG_PREDOWNLOAD = 115;
    /**
     * From here the values jump around: 127 and 128 come before 120, 124, 118, 119, 117 and 123.
     * Sorted, this block gives 117 to 120, 123 to 125, 127, 128 and 130, which leaves the
     * unassigned numbers between them.
     */
    public static final int TAG_APPCHAINSTART = 127;
    public static final int TAG_POWERHISTORYRECORD = 128;
    public static final int TAG_ACCELEROMETERCONTROL = 120;
    public static final int TAG_INTERFACECONTROL = 124;
    public static final int TAG_SMARTCHARGE = 118;
    public static final int TAG_SYSTEMUNITRESOURCECONFIG = 119;
    public static final int TAG_ESWAP = 117;
    public static final int TAG_SYSRESOURCE = 123;
    /**
     * Holds the largest value, 130, so a table indexed directly by tag needs length 131 to reach
     * it, and 131 is the first number above every existing key.
     */
    public static final int TAG_SKYNETWORKMANAGER = 130;
    public static final int TAG_BACKGROUND_POPUP = 125;

    /**
     * Constructing the class throws RuntimeException, so it serves only as a holder for its static
     * members.
     */
    public FeatureTag() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes a key such as TAG_GPS = 20 and has a String return type, but the body throws
     * RuntimeException for every argument, whether valid, an unassigned number such as 116, or
     * negative, so no text is produced.
     */
    public static String idToString(int feature_id) {
        throw new RuntimeException("Stub!");
    }
}
