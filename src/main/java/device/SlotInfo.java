package device;

/**
 * A language of the box's LangList: its id and name, with no validation.
 */
public final class SlotInfo
{
    public int id;
    public String name;
}
