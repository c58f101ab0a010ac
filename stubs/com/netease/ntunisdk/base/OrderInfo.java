// Stand-in for the game SDK host's order type; this channel takes no payments.
package com.netease.ntunisdk.base;

public class OrderInfo {
}
