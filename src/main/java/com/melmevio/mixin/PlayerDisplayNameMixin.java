/*
 * Mixin into class_3222 that, for players in a team, replaces the result of method_14206 with
 * "[TAG] name", where only the bracketed tag carries the team colour.
 */
package com.melmevio.mixin;

import com.melmevio.TeamsMod;
import com.melmevio.model.Team;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class PlayerDisplayNameMixin {

	/**
	 * Runs at each return of the target method; players with no team, or a mod or team manager not
	 * yet available, keep the original value.
	 */
	@Inject(method = "method_14206()Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true)
	private void teams_modifyPlayerListName(CallbackInfoReturnable<class_2561> cir) {
		class_3222 self = (class_3222) (Object) this;

		TeamsMod mod = TeamsMod.getInstance();
		if (mod == null || mod.getTeamManager() == null) {
			return;
		}

		Team team = mod.getTeamManager().getTeamByPlayer(self.method_5667());
		if (team == null) {
			return;
		}

		// The name is taken as a plain string from method_5477().getString(), so any styling it
		// carried is lost in the rebuilt text.
		class_2561 displayName = class_2561.method_43470("")
				.method_10852(class_2561.method_43470("[" + team.getTag() + "] ").method_27692(team.getColor()))
				.method_10852(class_2561.method_43470(self.method_5477().getString()));

		cir.setReturnValue(displayName);
	}
}
