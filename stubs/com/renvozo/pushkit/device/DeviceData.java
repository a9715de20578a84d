// Stand-in for the maker's push SDK: its cached answers about vendor push support on this
// device (-1 not checked yet, 0 no, 1 yes).
package com.renvozo.pushkit.device;

public class DeviceData {

    public static volatile int supportVivo = -1;
    public static volatile int supportOppo = -1;
}
