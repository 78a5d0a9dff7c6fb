/*
 * Holder for a device's id, type, name, index and last link time; toString quotes all five,
 * passing the builder, the last link time and the closing text to LogHelper.build.
 */
package device;

import util.LogHelper;

public final class DeviceInfo
{
    public String id;
    public String index;
    public String lastLinkTime;
    public String name;
    public String type;

    @Override
    public final String toString()
    {
        return LogHelper.build((new StringBuilder("DeviceInfo{id='")).append(id).append("', type='").append(type).append("', name='").append(name).append("', index='").append(index).append("', lastLinkTime='"), lastLinkTime, "'}");
    }
}
