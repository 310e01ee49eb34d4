// Stand-in for the game's banned-player entry.
package net.minecraft;

import java.util.Date;

public record class_3336(class_11560 entry, Date created, String source, Date expiry, String reason) {
}
