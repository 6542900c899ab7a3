/*
 * Immutable record pairing a device model and software version with its latency, sample rate and
 * buffer size.
 */
package mobi.normerio.lib.audio;

class LatencyInfo {
	
    final String model;
    final String swversion;
    final int latency;
    final int sampleRate;
    final int bufferSize;

    LatencyInfo(String model, String swversion,
	    int latency, int sampleRate, int bufferSize) {
	this.model = model;
	this.swversion = swversion;
	this.latency = latency;
	this.sampleRate = sampleRate;
	this.bufferSize = bufferSize;
	}
}
