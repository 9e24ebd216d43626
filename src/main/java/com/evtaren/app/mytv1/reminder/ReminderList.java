/*
 * Parcelable wrapper around a list of Reminders, which the notifiers in this package rebuild from
 * an intent's byte-array extra.
 */
package com.evtaren.app.mytv1.reminder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReminderList implements Parcelable {
	public List<Reminder> list = new ArrayList<Reminder>();

	public ReminderList(ArrayList<Reminder> list) {

		this.list = list;
	}

	private ReminderList(Parcel in) {

		// Uses this class's loader so each nested Reminder can be recreated through its own
		// CREATOR.
		in.readList(this.list = new ArrayList<Reminder>(),
				getClass().getClassLoader());
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeList(list);
	}

	public static final Parcelable.Creator<ReminderList> CREATOR = new Creator<ReminderList>() {

		public ReminderList createFromParcel(Parcel source) {

			return new ReminderList(source);
		}

		public ReminderList[] newArray(int size) {

			return new ReminderList[size];
		}
	};
}
