/*
 * Saves the states of child views keyed by int id, on top of the superclass state. writeToParcel
 * writes the parent state, a count, the id array and the state array, and the Parcel constructor
 * reads them back in exactly that order. Any change to one side must be mirrored on the other, or
 * later fields read garbage.
 */
package app.ui.behavior;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.ui.SavedStateCreator;
import app.ui.state.AbstractSavedState;

public final class BehaviorSavedState extends AbstractSavedState {
   public static final Parcelable.Creator<BehaviorSavedState> CREATOR = new SavedStateCreator(8);
   public SparseArray childStates;

   @SuppressWarnings("unchecked")
   public BehaviorSavedState(Parcel source, ClassLoader loader) {
      super(source, loader);
      // readIntArray needs an array already sized to the written length, which is why the count is
      // read before the ids.
      int size = source.readInt();
      int[] ids = new int[size];
      source.readIntArray(ids);
      Parcelable[] states = source.readParcelableArray(loader);
      this.childStates = new SparseArray(size);

      for(int i = 0; i < size; ++i) {
         // Ids were written in keyAt order, which SparseArray keeps ascending, so each append goes
         // on the end.
         this.childStates.append(ids[i], states[i]);
      }
   }

   public BehaviorSavedState(Parcelable source) {
     super(source);
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      SparseArray states0 = this.childStates;
      // A null map writes a count of 0 and two empty arrays, which reads back as an empty but
      // non-null SparseArray.
      int size = states0 != null ? states0.size() : 0;
      dest.writeInt(size);
      int[] ids = new int[size];
      Parcelable[] states = new Parcelable[size];

      for(int i = 0; i < size; ++i) {
         ids[i] = this.childStates.keyAt(i);
         states[i] = (Parcelable)this.childStates.valueAt(i);
      }

      dest.writeIntArray(ids);
      dest.writeParcelableArray(states, flags);
   }
}
