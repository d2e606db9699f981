// Stand-in for the InMobi SDK: the meta data of a loaded ad (carries nothing here).
package com.inmobi.ads;

public class AdMetaInfo {}
