/*
 * Keeps one SCGetRCMDGame in a public field that can be reassigned.
 */
package ZXIN;

public final class SCGetRCMDGameHolder
{
    public SCGetRCMDGameHolder()
    {
    }

    public SCGetRCMDGameHolder(SCGetRCMDGame value)
    {
        this.value = value;
    }

    public SCGetRCMDGame value;
}
