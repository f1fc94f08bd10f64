package android.hardware;

public final class SkySensor {

    public SkySensor() {
        throw new RuntimeException("Stub!");
    }


    //************************************//
    /*QTI Sensors String Type*/
    //************************************//

    /**
     * A constant describing a QTI accelerometer sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_ACCELEROMETER
            = "qti.sensor.accel";

    /**
     * A constant describing a QTI uncalibrated accelerometer sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_ACCELEROMETER_UNCALIBRATED
            = "qti.sensor.accel-uncalibrated";

    /**
     * A constant describing a QTI gyroscope sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_GYROSCOPE
            = "qti.sensor.gyroscope";

    /**
     * A constant describing a QTI uncalibrated gyroscope sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_GYROSCOPE_UNCALIBRATED
            = "qti.sensor.gyroscope-uncalibrated";

    /**
     * A constant describing a QTI hall effect sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_HALL_EFFECT
            = "qti.sensor.hall_effect";

    /**
     * A constant describing a QTI rgb sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_RGB = "qti.sensor.rgb";

    /**
     * A constant describing a QTI ultra violet sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_ULTRAVIOLET
            = "qti.sensor.ultra_violet";

    /**
     * A constant describing a QTI sar sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_SAR = "qti.sensor.sar";

    /**
     * A constant describing a QTI thermopile sensor type.
     */
    public static final String QTI_SENSOR_STRING_TYPE_THERMOPILE
            = "qti.sensor.thermopile";

    //Constantes para los Sensores Qualcomm
    /**
     * A constant describing a QTI accelerometer sensor type.
     */
    public static final int QTI_SENSOR_TYPE_ACCELEROMETER
            = 268369921;

    /**
     * A constant describing a QTI uncalibrated accelerometer sensor type.
     */
        public static final int QTI_SENSOR_TYPE_ACCELEROMETER_UNCALIBRATED
            = 268369955;


    /**
     * A constant describing a QTI gyroscope sensor type.
     */
    public static final int QTI_SENSOR_TYPE_GYROSCOPE
            = 268369924;


    /**
     * A constant describing a QTI uncalibrated gyroscope sensor type.
     */
    public static final int QTI_SENSOR_TYPE_GYROSCOPE_UNCALIBRATED
            = 268369936;

    /**
     *  A constant describing a QTI hall effect sensor type.
     */
    public static final int QTI_SENSOR_TYPE_HALL_EFFECT
            = 33171002;

    /**
     *  A constant describing a QTI rgb sensor type.
     */
    public static final int QTI_SENSOR_TYPE_RGB
            = 33171001;

    /**
     *  A constant describing a QTI ultra violet sensor type.
     */
    public static final int QTI_SENSOR_TYPE_ULTRAVIOLET
            = 33171003;

    /**
     *  A constant describing a QTI sar sensor type.
     */
    public static final int QTI_SENSOR_TYPE_SAR
            = 33171005;

    /**
     *  A constant describing a QTI thermopile sensor type.
     */
    public static final int QTI_SENSOR_TYPE_THERMOPILE
            = 33171004;


    //************************************//
    /*SKY Sensors String Type*/
    //************************************//

    //Constants para los Sensores SKY

    /**
     * A constant describing a Sky aod sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_AOD
            = "sky.sensor.aod";

    /**
     * A constant describing a Sky flicker sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_FLICKER
            = "sky.sensor.flicker";

    /**
     * A constant describing a Sky rear light sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_LIGHT_REAR
            = "sky.sensor.light_rear";

    /**
     * A constant describing a Sky logger sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_LOGGER
            = "sky.sensor.logger";

    /**
     * A constant describing a Sky pocket detection sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_POCKET
            = "sky.sensor.pocket";

    /**
     * A constant describing a Sky pressure elevator sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_PRESSURE_ELEVATOR
            = "sky.sensor.pressure_elevator";

    /**
     * A constant describing a Sky rear rgb sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_RGB_REAR
            = "sky.sensor.rgb_rear";

    /**
     * A constant describing a Sky altitude sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_ALTITUDE
            = "sky.sensor.sky_altitude";

    /**
     * A constant describing a Sky drop detection sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_DROP_DETECTION
            = "sky.sensor.sky_drop_detection";

    /**
     * A constant describing a Sky elevator detection sensor type. It pairs with
     * SKY_SENSOR_TYPE_SKY_ELEVATOR_DETECTION.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_ELEVATOR_DETECTION
            = "sky.sensor.sky_elevator_detection";


    /**
     * A constant describing a Sky gaze detection sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_GAZE_DETECT
            = "sky.sensor.sky_gaze_detect";

    /**
     * A constant describing a Sky motion detection sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_MOTION
            = "sky.sensor.sky_motion";

    /**
     * A constant describing a Sky pedometer debug sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_PEDOMETER_DEBUG
            = "sky.sensor.sky_pedometer_debug";

    /**
     * A constant describing a Sky raise-up detection sensor type.
     */
    public static final String SKY_SENSOR_STRING_TYPE_SKY_RAISEUP
            = "sky.sensor.sky_raiseup";


    //Constants para los Sensores SKY
    /**
     * A constant describing a Sky aod sensor type.
     */
    public static final int SKY_SENSOR_TYPE_AOD
            = 33171107;

    /**
     * A constant describing a Sky flicker sensor type.
     */
    public static final int SKY_SENSOR_TYPE_FLICKER
            = 33171103;

    /**
     * A constant describing a Sky rear light sensor type.
     */
    public static final int SKY_SENSOR_TYPE_LIGHT_REAR
            = 33171101;

    /**
     * A constant describing a Sky logger sensor type.
     */
    public static final int SKY_SENSOR_TYPE_LOGGER
            = 33171106;

    /**
     * A constant describing a Sky pressure elevator sensor type.
     */
    public static final int SKY_SENSOR_TYPE_PRESSURE_ELEVATOR
            = 33171108;

    /**
     * A constant describing a Sky rear rgb sensor type.
     */
    public static final int SKY_SENSOR_TYPE_RGB_REAR
            = 33171105;

    /**
     * A constant describing a Sky altitude sensor type.
     */
    public static final int SKY_SENSOR_TYPE_SKY_ALTITUDE
            = 33171102;

    /**
     * A constant describing a Sky drop detection sensor type.
     */
    public static final int SKY_SENSOR_TYPE_SKY_DROP_DETECTION
            = 33171112;

    /**
     * A constant describing a Sky elevator detection sensor type.
     */
     public static final int SKY_SENSOR_TYPE_SKY_ELEVATOR_DETECTION
             = 33171111;

    /**
     * A constant describing a Sky gaze detection sensor type.
     */
    public static final int SKY_SENSOR_TYPE_SKY_GAZE_DETECT
            = 33171110;

    /**
     * A constant describing a Sky motion detection sensor type.
     */
    public static final int SKY_SENSOR_TYPE_SKY_MOTION
            = 33171109;

    /**
     * A constant describing a Sky pedometer debug sensor type.
     */
    public static final int SKY_SENSOR_TYPE_SKY_PEDOMETER_DEBUG
            = 33171113;

    /**
     * A constant describing a Sky raise-up sensor type.
     */
    public static final int SKY_SENSOR_TYPE_SKY_RAISEUP
            = 33171104;


    /**
     * A constant describing a Sky pocket detection sensor type.
     */
    public static final int SKY_SENSOR_TYPE_POCKET
            = 33171114;


}
