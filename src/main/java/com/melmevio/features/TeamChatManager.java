/*
 * Sends a chat line to every online member of the sender's team: the localized prefix in the team
 * colour, the sender's name in the team colour, a " >> " separator and the message text. Members
 * are resolved by UUID through the sender's server, and members that resolve to null are skipped.
 */
package com.melmevio.features;

import com.melmevio.TeamsMod;
import com.melmevio.i18n.MessageService;
import com.melmevio.model.Team;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class TeamChatManager {
	
	public static void sendTeamMessage(class_3222 sender, String message) {
		// The member lookup below goes through method_9211(), so a null here ends the call
		// silently, without even an error message to the sender.
		if (sender.method_5671().method_9211() == null) {
			return;
		}
		
		Team team = TeamsMod.getInstance().getTeamManager()
				.getTeamByPlayer(sender.method_5667());
		
		if (team == null) {
			sender.method_43496(MessageService.forPlayer(sender, "teams.error.not_in_team").method_27692(class_124.field_1061));
			return;
		}
		
		// The prefix is resolved once in the sender's locale and shared by all recipients, so an
		// "ar"-locale sender's prefix reaches English-locale teammates unchanged.
		String chatPrefix = MessageService.rawForPlayer(sender, "teams.chat.prefix");
		class_2561 chatMessage = class_2561.method_43470("")
				.method_10852(class_2561.method_43470(chatPrefix)
						.method_27695(team.getColor(), class_124.field_1067))
				.method_10852(class_2561.method_43470(" " + sender.method_5477().getString())
						.method_27692(team.getColor()))
				.method_10852(class_2561.method_43470(" >> ")
						.method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43470(message)
						.method_27692(class_124.field_1068));
		
		for (UUID memberId : team.getMembers()) {
			class_3222 member = sender.method_5671().method_9211().method_3760()
					.method_14602(memberId);
			if (member != null) {
				member.method_43496(chatMessage);
			}
		}
	}
}
