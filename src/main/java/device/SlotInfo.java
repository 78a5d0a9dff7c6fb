package device;

/**
 * A mutable holder for a slot's index and name, with no validation.
 */
public final class SlotInfo
{
    public int slotIndex;
    public String slotName;
}
