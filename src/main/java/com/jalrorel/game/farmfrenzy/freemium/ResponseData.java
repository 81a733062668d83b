package com.jalrorel.game.farmfrenzy.freemium;

/**
 * The raw data of a licensing server's response, handed to Policy with the response. Nothing here
 * asks a licensing server, so none is ever made.
 */
public class ResponseData {
}
