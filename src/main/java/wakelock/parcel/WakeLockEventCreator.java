package wakelock.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;
import com.google.android.gms.common.stats.WakeLockEvents;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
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
                    _logEventType = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0002':
                    time = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case '\u0004':
                    wakeLockName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0005':
                    _id = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u0006':
                    stringList = SafeParcelReader.createStringList(parcel, readInt);
                    break;
                case '\b':
                    elapsedTime = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case '\n':
                    hostPackage = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u000b':
                    typeCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\f':
                    secondaryName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\r':
                    otherPackage = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u000e':
                    state = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case '\u000f':
                    level = SafeParcelReader.readFloat(parcel, readInt);
                    break;
                case '\u0010':
                    duration = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case '\u0011':
                    tag = SafeParcelReader.createString(parcel, readInt);
                    break;
                case '\u0012':
                    flag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return WakeLockEvents.create(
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
