/*
 * Acts as the Parcelable creator for nine saved-state classes, with kind choosing which class to
 * build or which array type to make. Kinds 0 to 7 each name one class, and every other kind yields
 * BehaviorSavedState. All three switches must keep the same kind-to-class mapping, or unparcelling
 * and array creation will disagree.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.field.FieldSavedState;
import app.panel.PanelSavedState;
import app.scroll.ScrollSavedState;
import app.section.SectionSavedState;
import app.state.SavedStateBase;
import app.ui.behavior.BehaviorSavedState;
import app.widget.BarSavedState;
import app.widget.ListSavedState;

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
            case 1:
                return new PanelSavedState(parcel, classLoader);
            case 2:
                return new SectionSavedState(parcel, classLoader);
            case 3:
                // Kind 3 reads only a parent state, which must be null. A non-null parent throws
                // IllegalStateException, and on success the shared EMPTY instance is returned
                // rather than a new object.
                if (parcel.readParcelable(classLoader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY;
            case 4:
                return new FieldSavedState(parcel, classLoader);
            case 5:
                return new ScrollSavedState(parcel, classLoader);
            case 6:
                return new ListSavedState(parcel, classLoader);
            case 7:
                return new BarSavedState(parcel, classLoader);
            default:
                return new BehaviorSavedState(parcel, classLoader);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new BottomSheetSavedState[size];
            case 1:
                return new PanelSavedState[size];
            case 2:
                return new SectionSavedState[size];
            // Kind 3 arrays use the base type, because kind 3 only ever yields
            // SavedStateBase.EMPTY.
            case 3:
                return new SavedStateBase[size];
            case 4:
                return new FieldSavedState[size];
            case 5:
                return new ScrollSavedState[size];
            case 6:
                return new ListSavedState[size];
            case 7:
                return new BarSavedState[size];
            default:
                return new BehaviorSavedState[size];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Uses the same mapping as the class-loader overload but passes null, which tells Parcel
        // to use its default class loader.
        switch (this.kind) {
            case 0:
                return new BottomSheetSavedState(parcel, null);
            case 1:
                return new PanelSavedState(parcel, null);
            case 2:
                return new SectionSavedState(parcel, null);
            case 3:
                // The same null-parent rule as in the other overload applies here.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY;
            case 4:
                return new FieldSavedState(parcel, null);
            case 5:
                return new ScrollSavedState(parcel, null);
            case 6:
                return new ListSavedState(parcel, null);
            case 7:
                return new BarSavedState(parcel, null);
            default:
                return new BehaviorSavedState(parcel, null);
        }
    }
}
