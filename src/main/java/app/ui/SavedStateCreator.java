package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import app.ui.behavior.BehaviorSavedState;

/**
 * The kind fixes which saved-state type is built. Both createFromParcel overloads and newArray
 * must list the same kinds. Kind 0 serves BottomSheetSavedState.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                return new BottomSheetSavedState(parcel, classLoader);
            case 3:
                // Kind 3 expects a null super state in the parcel and returns the shared EMPTY. A
                // non-null super state throws.
                if (parcel.readParcelable(classLoader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            // Any kind other than 0 and 3 builds BehaviorSavedState.
            default:
                return new BehaviorSavedState(parcel, classLoader);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new BottomSheetSavedState[size];
            case 3:
                return new AbsSavedState[size];
            default:
                return new BehaviorSavedState[size];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new BottomSheetSavedState(parcel, null);
            case 3:
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new BehaviorSavedState(parcel, null);
        }
    }
}
