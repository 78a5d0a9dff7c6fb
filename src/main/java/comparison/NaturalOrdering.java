/*
 * Comparator over Comparable values: kind 0 orders naturally and any other kind in reverse, each
 * first rejecting null arguments through Preconditions. The shared instances naturalOrder and
 * reverseOrder are each other's reversed().
 */
package comparison;

import java.util.Comparator;

import util.Preconditions;

public final class NaturalOrdering implements Comparator
{
    public final int kind;

  public NaturalOrdering(int i)
  {
      kind = i;
  }
  
  @Override
  public final Comparator reversed() {
      switch(kind) {
      	  default:
          return naturalOrder;
      	  case 0:
          return reverseOrder;         
      }
  }

  public static final NaturalOrdering naturalOrder = new NaturalOrdering(0);

	@Override
	public final int compare(Object left, Object right) {
		
		switch(kind){
			case 0: {
		        Comparable first = (Comparable)left;
		        Comparable second = (Comparable)right;
		        Preconditions.checkNotNullParameter(first, "a");
		        Preconditions.checkNotNullParameter(second, "b");
        
		        return first.compareTo(second);
		    }

			default: {
	            Comparable first = (Comparable)left;
	            Comparable second = (Comparable)right;
	            Preconditions.checkNotNullParameter(first, "a");
	            Preconditions.checkNotNullParameter(second, "b");
	            // Arguments are swapped, so compare(1, 2) returns a positive value.
	            return second.compareTo(first);
	        }
		}
	}
	
	public static final NaturalOrdering reverseOrder = new NaturalOrdering(1);
	

  }
