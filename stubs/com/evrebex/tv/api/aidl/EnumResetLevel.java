// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api.aidl;

public enum EnumResetLevel {
}
