package lunar

/**
 * A lunar date. [monthDays] is the length of its month, [leapMonth] the year's leap month (0 when
 * the year has none), and [isLeap] tells whether the date lies in that leap month.
 */
class LunarDate(
    @JvmField var year: Int,
    @JvmField var month: Int,
    @JvmField var day: Int,
    @JvmField var isLeap: Boolean,
    @JvmField var leapMonth: Int,
    @JvmField var monthDays: Int,
)
