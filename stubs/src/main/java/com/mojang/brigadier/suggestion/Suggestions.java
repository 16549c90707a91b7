// Stand-in for Brigadier's Suggestions: plain behaviour for this mod's code, not the real class.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
