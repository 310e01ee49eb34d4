/*
 * Removes a thrown pearl instead of letting method_7488 run when PvPZoneManager.canUsePearlAt
 * rejects its player owner at the pearl's current coordinates. The check is injected at the head
 * of method_7488, so cancelling there skips the whole original method. Pearls whose owner is not a
 * class_3222 pass through unchanged.
 */
package elriza.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import elriza.PvPZoneManager;

@Mixin(class_1684.class)
public abstract class EnderPearlEntityMixin {
    @Inject(method = "method_7488", at = @At("HEAD"), cancellable = true)
    private void elriza$cancelPearlOutsideBorder(class_239 hitResult, CallbackInfo ci) {
        class_1684 pearl = (class_1684) (Object) this;
        // Only the server decides whether the pearl may land
        if (pearl.method_73183().method_8608()) {
            return;
        }

        class_1297 owner = pearl.method_24921();
        // A null owner or a non-player owner fails this pattern match, so those pearls are never
        // blocked.
        if (owner instanceof class_3222 player) {
            class_243 position = new class_243(pearl.method_23317(), pearl.method_23318(), pearl.method_23321());
            if (!PvPZoneManager.canUsePearlAt(player, position)) {
                // Tell the player via the action bar, then remove the pearl without teleporting
                player.method_7353(class_2561.method_43470("Ender pearls are blocked outside the PvP border while tagged."), true);
                pearl.method_31472();
                // Without the cancel, the original method body would still run after the pearl has
                // been removed.
                ci.cancel();
            }
        }
    }
}
