/*
 * Plain holder of host-supplied tracking data. It is filled through the nested builder, whose
 * setters each write one field and return the builder for chaining.
 */
package com.jd.stat.security;

/**
 * JMA 安全埋点的基础数据，由宿主在初始化时通过 Builder 传入
 */
public class TrackBaseData {
	public String partner;
	public String deviceCode;
	public String subunionId;
	public String unionId;
	public String installtionid;
	/**
	 * Booleans left unset stay false and references left unset stay null; nothing here checks
	 * them.
	 */
	public boolean useRemoteConfig;
	public PrivacyHelper privacyHelper;
	public WSKeyHelper wsKeyHelper;
	public boolean enableLog;

	public static class TrackBaseDataBuilder {
		/**
		 * The builder owns a single instance from the start, and build returns that same object.
		 * Setters called after build therefore change data already handed out, and two builds
		 * return one shared object.
		 */
		private final TrackBaseData data = new TrackBaseData();

		public TrackBaseDataBuilder partner(String partner) {
			data.partner = partner;
			return this;
		}

		public TrackBaseDataBuilder deviceCode(String deviceCode) {
			data.deviceCode = deviceCode;
			return this;
		}

		public TrackBaseDataBuilder subunionId(String subunionId) {
			data.subunionId = subunionId;
			return this;
		}

		public TrackBaseDataBuilder unionId(String unionId) {
			data.unionId = unionId;
			return this;
		}

		public TrackBaseDataBuilder installtionid(String installtionid) {
			data.installtionid = installtionid;
			return this;
		}

		public TrackBaseDataBuilder useRemoteConfig(boolean useRemoteConfig) {
			data.useRemoteConfig = useRemoteConfig;
			return this;
		}

		public TrackBaseDataBuilder privacyHelper(PrivacyHelper privacyHelper) {
			data.privacyHelper = privacyHelper;
			return this;
		}

		public TrackBaseDataBuilder wsKeyHelper(WSKeyHelper wsKeyHelper) {
			data.wsKeyHelper = wsKeyHelper;
			return this;
		}

		public TrackBaseDataBuilder enableLog(boolean enableLog) {
			data.enableLog = enableLog;
			return this;
		}

		public TrackBaseData build() {
			return data;
		}
	}
}
