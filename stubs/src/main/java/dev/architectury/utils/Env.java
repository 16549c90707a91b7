// Stand-in for Architectury's Env: plain behaviour for this mod's code, not the real class.
package dev.architectury.utils;

public enum Env {
    CLIENT,
    SERVER
}
