// Before the Dagger stage (process-classes): the main classes are compiled; from here on only the
// files of build.dagger (target/src-dagger) are compiled, by kapt with dagger-compiler, Kotlin and
// javac, against the main classes. Dagger so generates the component and the modules' factories,
// and uses the generated parts the tree holds (*_MembersInjector, *_Factory) for the main classes.
import java.nio.file.*
project.compileSourceRoots.clear()
def h = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar'); h.addedToClasspath = true; h.language = 'java'
def art = new org.apache.maven.artifact.DefaultArtifact('local', 'main-classes', '1', 'compile', 'jar', null, h)
// kapt leaves the output folder off its class path: hand it the main classes through a link
def link = Paths.get(project.build.directory, 'main-classes')
if (!Files.exists(link, LinkOption.NOFOLLOW_LINKS)) Files.createSymbolicLink(link, Paths.get(project.build.outputDirectory).toAbsolutePath())
art.file = link.toFile()
def arts = new LinkedHashSet(project.artifacts); arts.add(art); project.setResolvedArtifacts(arts)
