/*
 * Loads the PvP configuration first and then registers the PvP zone manager's event hooks, which
 * read that configuration when they run.
 */
package elriza;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import elriza.config.PvPConfig;

public final class ElriZa implements ModInitializer {
    public static final String MOD_ID = "elriza";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        PvPConfig.load();
        PvPZoneManager.initialize();
        LOGGER.info("ElriZa initialized.");
    }
}
