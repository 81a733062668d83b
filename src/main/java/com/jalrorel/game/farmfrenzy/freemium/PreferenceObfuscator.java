package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Where a Policy would keep its cached licence response, through an Obfuscator. StrictPolicy
 * keeps nothing, so it never makes one.
 */
public class PreferenceObfuscator {
}
