/*
 * Builds the XML command documents sent to the agent as strings, either through runCommand or
 * wrapped in a CommandTask. Each builder joins a fixed AgentCommands/Command envelope and puts
 * caller values into single-quoted attributes after passing them through escapeXml.
 * configureCommand also records a new correlationId in shared static state, so a later
 * configurationComplete callback can be matched to the most recent configure command.
 */
package com.garravel.android.aidl;

import java.util.Calendar;

public final class AgentCommandXml {

	
	/**
	 * Holds the id of the last configureCommand call. It is null until the first call and is
	 * overwritten by each later one.
	 */
	public static String correlationId = null;
	
	public static String wipeCommand()
	{
		return String.format(
				"<?xml version='1.0' encoding='utf-8'?>"
				+"<AgentCommands>"
				+"<Command type='wipe'>"
				+"<Wipe></Wipe>"
				+"</Command>"
				+"</AgentCommands>"
				);
	}

	public static String setPoliciesCommand(String disableCopyPaste, String AllowStorageCard, String AttachmentsEnabled)
	{
		return String.format(
			"<?xml version='1.0' encoding='utf-8'?>"
			+"<AgentCommands>"
			+"<Command type='setpolicies'>"
			+"<SetPolicies>"
			+"<Policies>"
				+"<Policy name='DisableCopyPaste' value='"+escapeXml(disableCopyPaste)+"'/>"
				+"<Policy name='AllowStorageCard' value='"+escapeXml(AllowStorageCard)+"'/>"
				+"<Policy name='AttachmentsEnabled' value='"+escapeXml(AttachmentsEnabled)+"'/>"
				+"<Policy name='LicenseKey' value='LICKEY_HERE'/>"
			+"</Policies>"
			+"</SetPolicies>"
			+"</Command>"
			+"</AgentCommands>"
			);
	}
	
	public static String configureCommand(String username, String pass, String email, String domain, String serverName)
	{
		// The id is the current clock reading in milliseconds, so a reading of 1234 gives
		// correlationid='1234'. Two calls within the same millisecond get the same id.
		correlationId=""+Calendar.getInstance().getTimeInMillis();
		return String.format(
			"<?xml version='1.0' encoding='utf-8'?>"
			+"<AgentCommands>"
			+"<Command type='configure'>"
			+"<Configure correlationid='%s' userid='%s' email='%s' password='%s' domain='%s' server='%s' deviceid='%s' devicetype='%s'  certpassword='%s' allowanyservercert='0' autostart='%s'>"
			+"<Policies>"
			+"<Policy name='ForcedSMIMEPinTimeout' value='5'/>"
			+"<Policy name='DisablePrinting' value='1'/>"
			+"</Policies>"
			+"<SetUserConfiguration>"
			+"<Policy name='AlwaysBCCSelf' value='yessir'/>"
			+"</SetUserConfiguration>"
			+"</Configure>"
			+"</Command>"
			+"</AgentCommands>"
			,correlationId,escapeXml(username),escapeXml(email),escapeXml(pass),escapeXml(domain),escapeXml(serverName),"DEVMDM124","TouchDown","passwd","1"
			);
	}

	// Escapes a value for use inside a single-quoted XML attribute
	private static String escapeXml(String value)
	{
		// A null value passes through unchanged, and both string concatenation and %s render it as
		// the text null.
		if (value == null)
			return null;
		// The & is replaced first so that entities added by the later replacements are not escaped
		// again. For example, "<" becomes "&lt;" rather than "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}
	
}
