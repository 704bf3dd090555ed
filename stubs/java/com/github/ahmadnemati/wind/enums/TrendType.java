package com.github.ahmadnemati.wind.enums;

/** Stand-in for the pressure trend of com.github.ahmadnemati's wind view. */
public enum TrendType {
    UP, DOWN, NONE
}
