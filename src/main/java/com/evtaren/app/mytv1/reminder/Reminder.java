/*
 * Holds one scheduled reminder for a TV program, stored as an ORMLite row and passed between
 * components as a Parcelable. An instance comes from one of three places: a TvProgram plus an
 * alarm time, ORMLite through the empty constructor, or a parcel through CREATOR. The id is
 * derived from channel data and start time, so one program always maps to the same row.
 */
package com.evtaren.app.mytv1.reminder;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.evtaren.app.mytv1.freetv.TvProgram;

public class Reminder implements Parcelable{

	@DatabaseField(id = true, columnName = "id")
	public String id;
	@DatabaseField(columnName = "channelData")
	public String channelData;
	@DatabaseField(columnName = "programName")
	public String programName;
	@DatabaseField(columnName = "desc")
	public String desc;
	public static final String START_TIME_COLNAME = "startTime";
	@DatabaseField(columnName = START_TIME_COLNAME)
	public long startTime;
	@DatabaseField(columnName = "reminderTime")
	public long reminderTime;

	/**
	 * Example: channel data "abc" with start 1000 gives "abc_1000"; ReminderDao looks up and
	 * deletes rows by exactly this key.
	 */
	public static String generateId(TvProgram program) {
		return program.getChannelDataStr()+ "_"+program.startTime;
	}

	public static final Parcelable.Creator<Reminder> CREATOR = new Creator<Reminder>() {

		public Reminder createFromParcel(Parcel source) {

			return new Reminder(source);
		}

		public Reminder[] newArray(int size) {

			return new Reminder[size];
		}

	};

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(channelData);
		dest.writeString(programName);
		dest.writeString(desc);
		dest.writeLong(startTime);
		dest.writeLong(reminderTime);
	}

	public Reminder() {
	}

	public Reminder(TvProgram program, long reminderTime) {
		this.id = generateId(program);
		this.channelData = program.getChannelDataStr();
		this.programName = program.name;
		this.desc = String.valueOf(program.desc);
		this.startTime = program.startTime;
		this.reminderTime = reminderTime;
	}

	/**
	 * Reads four strings then two longs, the exact order writeToParcel writes them, so both sides
	 * must change together.
	 */
	private Reminder(Parcel in) {
		id = in.readString();
		channelData = in.readString();
		programName = in.readString();
		desc = in.readString();
		startTime = in.readLong();
		reminderTime = in.readLong();
	}

}
