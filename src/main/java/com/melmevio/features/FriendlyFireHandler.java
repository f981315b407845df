/*
 * Registers one AttackEntityCallback listener that looks at attacks by one class_3222 on another.
 * Only when the attacker's team has PvP off and includes the target does it send the attacker a
 * translated notice and return class_1269.field_5814; every other path returns
 * class_1269.field_5811.
 */
package com.melmevio.features;

import com.melmevio.TeamsMod;
import com.melmevio.i18n.MessageService;
import com.melmevio.model.Team;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_3222;

public class FriendlyFireHandler {
	
	public static void register() {
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (world.method_8608()) {
				return class_1269.field_5811;
			}
			
			if (player instanceof class_3222 attacker) {
				if (entity instanceof class_3222 target) {
					Team attackerTeam = TeamsMod.getInstance().getTeamManager()
							.getTeamByPlayer(attacker.method_5667());
					
					// Attackers with no team are never restricted, whatever team the target is in.
					if (attackerTeam == null) {
						return class_1269.field_5811;
					}
					
					// Allow when the attacker's team has PvP enabled.
					if (attackerTeam.isPvpEnabled()) {
						return class_1269.field_5811;
					}
					
					// Membership is checked only against the attacker's team, so a target in
					// another team or in none is unaffected.
					if (attackerTeam.isMember(target.method_5667())) {
						attacker.method_7353(MessageService.forPlayer(attacker, "teams.friendly_fire.blocked").method_27692(class_124.field_1061), true);
						return class_1269.field_5814;
					}
				}
			}
			
			return class_1269.field_5811;
		});
	}
}
