package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the AdPOPcorn SDK: the answer of a popicon request.
 */
public interface IRequestGetPopiconResult {
}
