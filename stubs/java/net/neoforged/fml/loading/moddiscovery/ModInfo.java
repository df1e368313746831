/** Stand-in for NeoForge's ModInfo: a mod's id and version. */
package net.neoforged.fml.loading.moddiscovery;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Holds only an id and a version; NeoForge's ModInfo also has a display name and a description.
 */
public final class ModInfo {
    private final String id;
    private final ArtifactVersion version;

    public ModInfo(String id, String version) {
        this.id = id;
        this.version = new DefaultArtifactVersion(version);
    }

    public String getModId() { return id; }

    public ArtifactVersion getVersion() { return version; }
}
