// Builds target/src-included (and target/res-included): trees of links to the files of
// src/main/java (and src/main/res) that git tracks and that the exclude list does not name, and
// compiles those trees instead. The exclude list is property build.exclude in pom.xml: a path a
// line, relative to src/main/java; a path ending in "/" leaves out a whole folder.
// -Dbuild.include=<file>: globs (a line each, relative to the project, e.g.
// src/main/java/com/raltatia/feature/** or src/main/res/values/strings_features.xml) of files to compile
// as well, tracked or not, listed or not: for trying files before they are brought in.
import java.nio.file.*

def base = project.basedir.toPath()
def src = base.resolve('src/main/java')
def res = base.resolve('src/main/res')
def target = Paths.get(project.build.directory)
def excluded = (project.properties['build.exclude'] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') }
def files = excluded.findAll { !it.endsWith('/') } as Set
// build.dagger: files (relative to src/main/java) compiled in the Dagger stage (build/dagger-stage.groovy)
def dagger = (session.userProperties['build.dagger'] ?: project.properties['build.dagger'] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def dirs = excluded.findAll { it.endsWith('/') }
def tryFile = project.properties['build.include'] ?: System.getProperty('build.include')
def matchers = (tryFile ? new File(tryFile).readLines()*.trim().findAll { it && !it.startsWith('#') } : []).collect {
    FileSystems.default.getPathMatcher('glob:' + it) }
def tried = { Path rel -> matchers.any { it.matches(rel) } }
// -Dbuild.skip=<file>: paths (relative to src/main/java) left out of this one build
def skipFile = project.properties['build.skip'] ?: System.getProperty('build.skip')
def skipped = skipFile ? new File(skipFile).readLines()*.trim().findAll { it } as Set : [] as Set
Set tracked = null
try {
    def p = new ProcessBuilder('git', 'ls-files', '-z', 'src/main', 'stubs').directory(base.toFile()).redirectErrorStream(false).start()
    def out = p.inputStream.text
    if (p.waitFor() == 0) tracked = out.split('\u0000').findAll { it } as Set
} catch (e) { }   // no git: every file counts as tracked

// -Dbuild.base=HEAD (the try builds): files not named by -Dbuild.include come from the last commit,
// not from the working tree, so one developer's unfinished edits do not break another's try
def snapshot = null
if ((session.userProperties['build.base'] ?: '') == 'HEAD') {
    snapshot = target.resolve('head-snapshot')
    if (Files.exists(snapshot)) snapshot.toFile().deleteDir()
    Files.createDirectories(snapshot)
    def p = new ProcessBuilder('sh', '-c', "git archive HEAD src/main stubs | tar -x -C '${snapshot}'").directory(base.toFile()).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException('git archive HEAD failed: ' + out)
}
def farm = { Path from, String name, Closure keep ->
    def to = target.resolve(name)
    if (Files.exists(to)) to.toFile().deleteDir()
    int n = 0, left = 0
    if (!Files.isDirectory(from)) return [to, 0, 0]
    from.toFile().eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def relProject = base.relativize(f.toPath())
        def rel = from.relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
        def ok = (tried(relProject) && !(rel in skipped) && (name != 'src-dagger' || rel in dagger) && (name != 'src-included' || !(rel in dagger))) || ((tracked == null || relProject.toString() in tracked) && keep(rel))
        if (!ok) { left++; return }
        def link = to.resolve(rel)
        Files.createDirectories(link.parent)
        def source = f.toPath().toAbsolutePath()
        if (snapshot != null && !tried(relProject)) {
            source = snapshot.resolve(relProject)
            if (!Files.exists(source)) return   // not in the last commit: another developer's new file
        }
        Files.createSymbolicLink(link, source)
        n++
    }
    [to, n, left]
}
// classes of files now left out must not linger where the compilers look
new File(project.build.outputDirectory).deleteDir()
def inBuild = { rel -> !(rel in files) && !(rel in skipped) && !dirs.any { rel.startsWith(it) } }
def (javaFarm, n, left) = farm(src, 'src-included') { rel -> inBuild(rel) && !(rel in dagger) }
def (daggerFarm, nd, leftd) = farm(src, 'src-dagger') { rel -> inBuild(rel) && (rel in dagger) }
Files.createDirectories(daggerFarm)
def (resFarm, nr, leftr) = farm(res, 'res-included') { rel -> true }
project.compileSourceRoots.remove(src.toString())
project.addCompileSourceRoot(javaFarm.toString())
project.properties['android.resDir'] = resFarm.toString()
// stubs/java: the stand-ins for outside code and hosts (README, "Stand-ins"), always compiled
def (stubsFarm, ns, lefts) = farm(base.resolve('stubs/java'), 'stubs-included') { rel -> true }
if (ns > 0) project.addCompileSourceRoot(stubsFarm.toString())
log.info("sources: ${n} files compiled, ${nd} in the Dagger stage, ${left - nd} left out; ${nr} resource files")
