package wakelock.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String wakeLockName = null;
        ArrayList<String> stringList = null;
        String secondaryName = null;
        String hostPackage = null;
        String tag = null;
        String otherPackage = null;
        long time = 0;
        long elapsedTime = 0;
        long duration = 0;
        int typeCode = 0;
        int _id = 0;
        int _logEventType = 0;
        int state = 0;
        boolean flag = false;
        float level = 0.0f;

        while(parcel.dataPosition() < end) {
            int readInt = parcel.readInt();

            switch ((char)readInt) {
                case '\u0001':
                    _logEventType = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0002':
                    time = ParcelReader.readLong(parcel, readInt);
                    break;
                case '\u0004':
                    wakeLockName = ParcelReader.readString(parcel, readInt);
                    break;
                case '\u0005':
                    _id = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0006':
                    stringList = ParcelReader.readStringList(parcel, readInt);
                    break;
                case '\b':
                    elapsedTime = ParcelReader.readLong(parcel, readInt);
                    break;
                case '\n':
                    hostPackage = ParcelReader.readString(parcel, readInt);
                    break;
                case '\u000b':
                    typeCode = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\f':
                    secondaryName = ParcelReader.readString(parcel, readInt);
                    break;
                case '\r':
                    otherPackage = ParcelReader.readString(parcel, readInt);
                    break;
                case '\u000e':
                    state = ParcelReader.readInt(parcel, readInt);
                    break;
                case '\u000f':
                    level = ParcelReader.readFloat(parcel, readInt);
                    break;
                case '\u0010':
                    duration = ParcelReader.readLong(parcel, readInt);
                    break;
                case '\u0011':
                    tag = ParcelReader.readString(parcel, readInt);
                    break;
                case '\u0012':
                    flag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new WakeLockEvent(
                _logEventType,
                time,
                typeCode,
                wakeLockName,
                _id,
                stringList,
                secondaryName,
                elapsedTime,
                state,
                hostPackage,
                otherPackage,
                level,
                duration,
                tag,
                flag

        );

    }

    @Override
    public final Object[] newArray(int i) {
        return new WakeLockEvent[i];
    }
}
