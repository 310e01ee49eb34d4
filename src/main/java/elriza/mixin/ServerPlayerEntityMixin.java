/*
 * Hooks three class_3222 methods so PvPZoneManager can override the PvP rule, tag players who take
 * damage, and enforce the border. Attack permission is forced to true only when
 * shouldBypassPvpRule allows it. Tagging runs after the damage method returns, and only when that
 * method returned true. The border check runs at the end of every method_5773 call.
 */
package elriza.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import elriza.PvPZoneManager;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {
    @Inject(method = "method_7256", at = @At("HEAD"), cancellable = true)
    private void elriza$allowPvPInMarkedChunks(class_1657 target, CallbackInfoReturnable<Boolean> cir) {
        class_3222 attacker = (class_3222) (Object) this;
        if (PvPZoneManager.shouldBypassPvpRule(attacker, target)) {
            // Only a true result is ever forced; when the bypass does not apply, the original
            // method runs and its own answer stands.
            cir.setReturnValue(true);
        }
    }

    /**
     * The hook is at RETURN rather than HEAD because the check below needs the return value of
     * method_64397.
     */
    @Inject(method = "method_64397", at = @At("RETURN"))
    private void elriza$combatTagOnDamage(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only tag when the damage was actually applied
        if (!cir.getReturnValueZ()) {
            return;
        }
        class_3222 victim = (class_3222) (Object) this;
        PvPZoneManager.handleDamage(victim, source);
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void elriza$enforceCombatBorder(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        PvPZoneManager.handleTaggedPlayerTick(player);
    }
}
