/*
 * One broadcast program, stored as a database row through ORMLite annotations and passed between
 * components as a Parcelable. Its id joins the channel and start time and is recomputed whenever
 * the channel is set through the constructor or setChannel. Start and end times are epoch
 * milliseconds. The display start string is built lazily and cached, and ordering is by start
 * time.
 */
package com.evtaren.app.mytv1.freetv;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.util.Date;

@SuppressWarnings("unused")
public class TvProgram implements Parcelable, Comparable<TvProgram> {
    @DatabaseField(id = true, columnName = "id")
    public String id;

    /**
     * startTime and channel share one index name, forming a single composite index for per-channel
     * time lookups.
     */
    @DatabaseField(columnName = "startTime", indexName = "channel_time_idx")
    public long startTime;

    @DatabaseField(columnName = "endTime")
    public long endTime;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "desc")
    public String desc;

    /**
     * The column stores the enum constant's name, so renaming a ChannelData constant stops
     * existing rows from reading back.
     */
    @DatabaseField(columnName = "channel", dataType = DataType.ENUM_STRING, indexName = "channel_time_idx")
    public ChannelData channelData;

    @DatabaseField(columnName = "siTrafficKey")
    public String siTrafficKey;

    @DatabaseField(columnName = "detailUrl")
    public String detailUrl;

    /**
     * Not a database column; this cached display string is also carried through parcels.
     */
    private String showTimeStr;

    public static final String START_TIME_COLNAME = "startTime";
    public static final String END_TIME_COLNAME = "endTime";
    public static final String CHANNEL_COLNAME = "channel";


    private void setShowTimeStr(String showTimeStr) {
        // A 7-character value such as "9:00 PM" gets a leading space so it matches the width of
        // 8-character values.
        this.showTimeStr = showTimeStr.trim();

        // pad 7-character strings with a leading space
        if (this.showTimeStr.length() == 7)
            this.showTimeStr = " " + this.showTimeStr;
    }

    public TvProgram() {}

    /**
     * No channel is set yet when this constructor runs, so the id starts as "null-" plus the start
     * time, for example "null-1000", until setChannel replaces it.
     */
    public TvProgram(String name, long startTime, long endTime, String siTrafficKey,
            String detailUrl) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.siTrafficKey = siTrafficKey;
        this.detailUrl = detailUrl;

        updateId();
    }

    private void updateId() {
        // Channel TV3 with start 1000 gives "TV3-1000", so two programs on one channel that start
        // at the same millisecond share an id.
        id = channelData + "-" + startTime;
    }

    public String getChannelDataStr() {
        return String.valueOf(channelData);
    }

    public String getShowTimeStr() {
        // lazily load
        if (showTimeStr == null) {
            // Formatting runs once; later calls return the cached, padded string.
            setShowTimeStr(MyTvUtil.formatStartTimeForDisplay(startTime));

            // Debug & Dev info
            DateTimeWrapper wrapper =
                    new DateTimeWrapper(startTime + MyTvUtil.programStartTimeMsOffset);

        }

        return showTimeStr;
    }

    public void setChannel(ChannelData channel) {
        this.channelData = channel;
        updateId();
    }

    @SuppressWarnings({"StringBufferReplaceableByString", "StringBufferMayBeStringBuilder"})
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("\n")
                .append("TvProgram{ ").append("channelData=").append(channelData)
                .append(", startTime='").append(new Date(startTime)).append('\'')
                .append(", endTime='").append(new Date(endTime)).append('\'')
                .append(", name='").append(name).append('\'')
                .append('}');
        return sb.toString();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change to one must be
     * made in the other too.
     */
    private TvProgram(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.name = in.readString();
        this.desc = in.readString();
        this.showTimeStr = in.readString();
        this.channelData = (ChannelData) in.readSerializable();
        this.siTrafficKey = in.readString();
        this.detailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.showTimeStr);
        dest.writeSerializable(this.channelData);
        dest.writeString(this.siTrafficKey);
        dest.writeString(this.detailUrl);
    }

    public static final Creator<TvProgram> CREATOR = new Creator<TvProgram>() {
        @Override
        public TvProgram createFromParcel(Parcel source) {
            return new TvProgram(source);
        }

        @Override
        public TvProgram[] newArray(int size) {
            return new TvProgram[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares this object to the specified object to determine their relative
     * order.
     *
     * @param another the object to compare to this instance.
     * @return a negative integer if this instance is less than {@code another};
     * a positive integer if this instance is greater than
     * {@code another}; 0 if this instance has the same order as
     * {@code another}.
     */
    @Override
    public int compareTo(TvProgram another) {
        // A null argument sorts this program after it.
        if (another == null) return 1;

        // The difference is reduced to its sign rather than cast to int, because a cast could
        // overflow for times far apart.
        long order = startTime - another.startTime;
        if (order == 0)
            return 0;
        else if (order < 0)
            return -1;
        else
            return 1;
    }
}
