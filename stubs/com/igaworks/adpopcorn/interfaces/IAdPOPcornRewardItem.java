package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the AdPOPcorn SDK: a reward item.
 */
public interface IAdPOPcornRewardItem {
}
