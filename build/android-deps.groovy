// Resolves Android library (AAR) dependencies the way Gradle would (POM packaging decides aar/jar,
// highest version wins, exact ranges ignored), unpacks AARs, puts their classes on the project's
// class path (for javac, kotlinc, kapt and surefire in this same build), and runs Debian's aapt
// over app + library resources to produce R classes and a resources apk for Robolectric.
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.util.graph.transformer.*
import org.eclipse.aether.util.graph.visitor.PreorderNodeListGenerator
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

class HighestVersionSelector extends ConflictResolver.VersionSelector {
    void selectVersion(ConflictResolver.ConflictContext ctx) {
        def best = null
        for (def item : ctx.items) {
            if (best == null || item.node.version.compareTo(best.node.version) > 0 ||
                (item.node.version.compareTo(best.node.version) == 0 && item.depth < best.depth)) best = item
        }
        ctx.winner = best
    }
}

def base = project.basedir
def target = new File(project.build.directory)
def aarDir = new File(target, 'aar')
aarDir.mkdirs()
RepositorySystem system = session.container.lookup(RepositorySystem)
def rs = new DefaultRepositorySystemSession(session.repositorySession)
// type "aar" gets extension "jar" so that aar- and jar-typed references to one module share a conflict key
def origTypes = rs.artifactTypeRegistry
def aarType = new org.eclipse.aether.artifact.DefaultArtifactType('aar', 'jar', '', 'java')
rs.artifactTypeRegistry = { String id -> id == 'aar' ? aarType : origTypes.get(id) } as org.eclipse.aether.artifact.ArtifactTypeRegistry
rs.dependencyGraphTransformer = new ChainedDependencyGraphTransformer(
        new ConflictResolver(new HighestVersionSelector(), new JavaScopeSelector(),
                new SimpleOptionalitySelector(), new JavaScopeDeriver()),
        new JavaDependencyContextRefiner())
def repos = project.remoteProjectRepositories

// android-deps.txt: lines "<scope> group:artifact:version" (scope compile|test), '#' comments;
// "force group:artifact:version" pins a version whatever the graph says; "exclude group:artifact"
// drops a module (and what only it brings) from the whole graph.
def roots = [], forced = [:], exclusions = []
new File(base, 'android-deps.txt').eachLine { line ->
    line = line.replaceAll(/#.*/, '').trim()
    if (!line) return
    def (scope, coord) = line.split(/\s+/)
    def (g, a, v) = (coord + ':').split(':', -1)
    if (scope == 'force') forced[g + ":" + a] = v
    else if (scope == 'exclude') exclusions << new org.eclipse.aether.graph.Exclusion(g, a, '*', '*')
    else roots << new Dependency(new DefaultArtifact(g, a, '', 'jar', v), scope)
}
roots = roots.collect { it.setExclusions(exclusions) }
// The graph is resolved again only when android-deps.txt changes (target/aar/chosen.txt keeps it).
def depsKey = new File(base, 'android-deps.txt').text.hashCode().toString()
def chosenFile = new File(aarDir, 'chosen.txt')
def chosen = [] // [g, a, v, scope]
if (chosenFile.exists() && chosenFile.readLines()[0] == depsKey) {
    chosenFile.readLines().drop(1).each { chosen << (it.split(' ') as List) }
} else {
    def collect = new CollectRequest(roots, forced.collect { k, v ->
        def (g, a) = k.split(':'); new Dependency(new DefaultArtifact(g, a, '', 'jar', v), null) }, repos)
    // Gradle publishes its dependency constraints as <dependencyManagement> in androidx POMs (e.g. all
    // androidx.lifecycle modules at one version). Maven ignores them; honour them here by re-collecting
    // with each constrained module lifted to the highest version any POM in the graph asks for.
    def cvv = { new org.apache.maven.artifact.versioning.ComparableVersion(it) }
    def pomText = { g, a, v -> system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, '', 'pom', v), repos, null)).artifact.file.text }
    def gen = null
    for (int round = 0; round < 5; round++) {
        def rootNode = system.collectDependencies(rs, collect).root
        gen = new PreorderNodeListGenerator(); rootNode.accept(gen)
        def inGraph = [:]
        gen.nodes.findAll { it.dependency }.each { inGraph[it.artifact.groupId + ':' + it.artifact.artifactId] = it.artifact.version }
        def lift = [:]
        gen.nodes.findAll { it.dependency }.each { n ->
            def dm = (pomText(n.artifact.groupId, n.artifact.artifactId, n.artifact.version) =~ /(?s)<dependencyManagement>(.*?)<\/dependencyManagement>/)
            if (!dm.find()) return
            (dm.group(1) =~ /(?s)<dependency>(.*?)<\/dependency>/).each { all, d ->
                if (d.contains('<scope>import</scope>')) return
                def g = (d =~ /<groupId>([^<]+)/)[0][1], a = (d =~ /<artifactId>([^<]+)/)[0][1]
                def v = (d =~ /<version>\[?([^<\],]+)/)[0][1]
                def ga = g + ':' + a
                if (inGraph[ga] != null && cvv(v) > cvv(inGraph[ga]) && !forced.containsKey(ga) && (lift[ga] == null || cvv(v) > cvv(lift[ga]))) lift[ga] = v
            }
        }
        if (!lift) break
        log.info("android-deps: constraint round ${round}: lifting ${lift}")
        forced.putAll(lift)
        collect = new CollectRequest(roots, forced.collect { k, v ->
            def (g, a) = k.split(':'); new Dependency(new DefaultArtifact(g, a, '', 'jar', v), null) }, repos)
    }

    // KMP roots (g:x) vs their Android variant (g:x-android): keep only the variant, at the highest version
    def nodes = gen.nodes.findAll { it.dependency != null && it.dependency.scope in ['compile', 'runtime', 'test'] }
    def byGa = [:]
    nodes.each { byGa[it.artifact.groupId + ":" + it.artifact.artifactId] = it }
    nodes.each { n ->
        def g = n.artifact.groupId, a = n.artifact.artifactId, v = n.artifact.version
        if (byGa[g + ":" + a + "-android"] != null) return // root KMP module: its -android variant is in the graph
        chosen << [g, a, v, n.dependency.scope]
    }
    // if a KMP root had a higher version than its -android variant, lift the variant
    nodes.each { n ->
        def g = n.artifact.groupId, a = n.artifact.artifactId
        def av = byGa[g + ":" + a + "-android"]
        if (av != null && n.artifact.version != av.artifact.version) {
            def hi = [n.artifact.version, av.artifact.version].max { new org.apache.maven.artifact.versioning.ComparableVersion(it) }
            chosen.find { it[0] == g && it[1] == a + "-android" }[2] = hi
        }
    }

    chosenFile.text = depsKey + '\n' + chosen.collect { it.join(' ') }.join('\n') + '\n'
}
def resolve = { g, a, ext, v ->
    system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, '', ext, v), repos, null)).artifact.file
}
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dest, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { os -> zf.getInputStream(e).withCloseable { os << it } }
        }
    }
}

def added = [] // maven artifacts to put on the class path
def libs = []  // unpacked aar dirs in graph order (for resources)
def mkArtifact = { g, a, v, scope, File f ->
    def h = new DefaultArtifactHandler('jar'); h.addedToClasspath = true; h.language = 'java'
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope == 'runtime' ? 'compile' : scope, 'jar', null, h)
    art.file = f
    art
}
def handleAar = { g, a, v, scope, File aar ->
    def dir = new File(aarDir, "$g-$a-$v")
    if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(aar, dir)
    if (new File(dir, 'classes.jar').exists()) added << mkArtifact(g, a, v, scope, new File(dir, 'classes.jar'))
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        added << mkArtifact(g, "$a-libs-${it.name}", v, scope, it)
    }
    libs << dir
}
chosen.each { g, a, v, scope ->
    def pom = resolve(g, a, 'pom', v)
    def packaging = (pom.text =~ /<packaging>\s*([\w.-]+)\s*<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }
    if (packaging == 'aar') handleAar(g, a, v, scope, resolve(g, a, 'aar', v))
    else {
        try { added << mkArtifact(g, a, v, scope, resolve(g, a, 'jar', v)) }
        catch (e) { handleAar(g, a, v, scope, resolve(g, a, 'aar', v)) }
    }
}
// AARs that Maven itself resolved from the pom's <dependencies> (e.g. androidx.test:monitor via Robolectric)
def existing = new LinkedHashSet(project.artifacts)
// on overlap (same group:artifact) keep the higher version, as Gradle would
def cv = { new org.apache.maven.artifact.versioning.ComparableVersion(it) }
def oursByGa = added.collectEntries { [(it.groupId + ":" + it.artifactId), it] }
existing.removeAll { e -> def o = oursByGa[e.groupId + ":" + e.artifactId]
    if (o == null) return false
    // the higher version stays, in the wider scope (a test-scoped guava must not hide the app's)
    if (cv(e.version) > cv(o.version)) { added.remove(o); if (o.scope == 'compile') e.scope = 'compile'; return false }
    if (e.scope == 'compile') o.scope = 'compile'
    return true }
existing.findAll { it.type == 'aar' }.each { art ->
    existing.remove(art)
    handleAar(art.groupId, art.artifactId, art.version, art.scope, art.file)
}
existing.addAll(added)
project.setResolvedArtifacts(existing)
log.info("android-deps: ${added.size()} class path entries from ${chosen.size()} modules, ${libs.size()} AARs")
new File(aarDir, 'classpath.txt').text = added.collect { "${it.groupId}:${it.artifactId}:${it.version}:${it.scope} ${it.file}" }.join('\n') + '\n'

// ---------- resources: aapt v1 over app res + every AAR's res ----------
def stripAttrs = (project.properties['aapt.stripAttrs'] ?: '').split(',').collect { it.trim() }.findAll { it }
def resOut = new File(target, 'aar-res'); resOut.mkdirs()
def resDirs = [], pkgs = [] as LinkedHashSet
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
def tf = javax.xml.transform.TransformerFactory.newInstance()
def macros = [:]
def fixValues = { String text ->   // aapt2-only constructs -> aapt v1 equivalents
    def doc = dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(text)))
    def root = doc.documentElement
    def kids = []; def nl = root.childNodes; for (int i = 0; i < nl.length; i++) kids << nl.item(i)
    kids.findAll { it instanceof org.w3c.dom.Element }.each { org.w3c.dom.Element el ->
        if (el.tagName == 'dimen' && el.textContent.trim().endsWith('%')) {   // aapt v1: fractions only as typed items
            def n = doc.renameNode(el, null, 'item'); n.setAttribute('type', 'dimen'); n.setAttribute('format', 'fraction') }
        else if (el.tagName in ['id', 'font']) { def t = el.tagName; def n = doc.renameNode(el, null, 'item'); n.setAttribute('type', t) }
        else if (el.tagName == 'macro') { macros[el.getAttribute('name')] = el.textContent.trim(); root.removeChild(el) }
        else if (el.tagName == 'declare-styleable') {
            def seen = [] as Set; def al = el.getElementsByTagName('attr'); def list = []; for (int i = 0; i < al.length; i++) list << al.item(i)
            list.each { a -> def n = a.getAttribute('name')
                if (!seen.add(n)) { el.removeChild(a); return }
                if (n.startsWith('android:')) a.removeAttribute('format')   // aapt v1: no re-typing of framework attrs
                if (n.startsWith('android:') && n.substring(8) in stripAttrs) { a.setAttribute('name', 'android_' + n.substring(8)) } }
        } else if (el.tagName == 'style') {
            def il = el.getElementsByTagName('item'); def list = []; for (int i = 0; i < il.length; i++) list << il.item(i)
            list.each { it -> def n = it.getAttribute('name'); if (n.startsWith('android:') && n.substring(8) in stripAttrs) el.removeChild(it) }
        }
    }
    def sw = new StringWriter(); tf.newTransformer().transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
    sw.toString()
}
def copies = []
// each library's transformed res is kept (marked .done) with the macros it declared
def macrosFile = new File(resOut, 'macros.properties')
if (macrosFile.exists()) { def mp = new Properties(); macrosFile.withInputStream { mp.load(it) }; mp.each { k, v -> macros[k] = v } }
libs.each { dir ->
    def man = new File(dir, 'AndroidManifest.xml')
    def pkg = man.exists() ? (man.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    def res = new File(dir, 'res')
    if (pkg) pkgs << pkg
    if (new File(resOut, dir.name + '/.done').exists()) { resDirs << new File(resOut, dir.name); return }
    if (res.isDirectory() && res.list().length > 0) {
        def copy = new File(resOut, dir.name)
        def maxSdk = (project.properties['aapt.maxSdk'] ?: '29') as int
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            def qv = (f.parentFile.name =~ /-v(\d+)$/)
            if (qv.find() && (qv.group(1) as int) > maxSdk) return   // resources for newer APIs than framework-res knows
            def out = new File(copy, res.toPath().relativize(f.toPath()).toString())
            out.parentFile.mkdirs()
            if (f.name.endsWith('.xml')) {
                def t = f.getText('UTF-8')
                if (f.parentFile.name.startsWith('values')) t = fixValues(t)
                else t = t.replace('"@id/', '"@+id/')   // aapt v1 rejects forward @id references
                stripAttrs.each { at -> t = t.replaceAll(/\s+android:${java.util.regex.Pattern.quote(at)}="[^"]*"/, '') }
                copies << out
                out.setText(t, 'UTF-8')
            } else out.bytes = f.bytes
        }
        resDirs << copy
    }
}
// resolve @macro/ references (macros may refer to macros)
if (macros) {
    3.times { macros.keySet().each { k -> macros[k] = macros[k].replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] ?: all } } }
    copies.each { f -> def t = f.getText('UTF-8'); if (t.contains('@macro/')) f.setText(t.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] ?: all }, 'UTF-8') }
}
resDirs.each { new File(it, '.done').text = '' }
def mp = new Properties(); macros.each { k, v -> mp[k] = v }; macrosFile.withOutputStream { mp.store(it, null) }
// stand-ins for framework attributes that Android 10's framework-res lacks, so R.styleable.X_android_attr still exists
def stubs = new File(resOut, 'zz-stubs/values'); stubs.mkdirs()
new File(stubs, 'stubs.xml').text = '<resources>\n' + stripAttrs.collect {
    "  <attr name=\"android_${it}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>" }.join('\n') + '\n</resources>\n'
resDirs << stubs.parentFile
def appPkg = project.properties['android.package']
pkgs.remove(appPkg)
def rDir = new File(target, 'generated-sources/r'); if (rDir.exists()) rDir.deleteDir(); rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
// ---------- manifest: the app's, merged with the libraries' components and permissions ----------
def ANDROID = 'http://schemas.android.com/apk/res/android', TOOLS = 'http://schemas.android.com/tools'
dbf.namespaceAware = true
def parseXml = { File f -> dbf.newDocumentBuilder().parse(f) }
def merged = parseXml(new File(base, 'src/main/AndroidManifest.xml'))
def mApp = merged.documentElement.getElementsByTagName('application').item(0)
def elems = { node, String tag -> def out = []; def nl = node.childNodes
    for (int i = 0; i < nl.length; i++) { def c = nl.item(i); if (c instanceof org.w3c.dom.Element && (tag == null || c.tagName == tag)) out << c }; out }
def have = [:], removed = [:]   // the app's own tools:node="remove" marks (e.g. a library's initializer)
elems(mApp, null).each { el -> def key = el.tagName + ' ' + el.getAttributeNS(ANDROID, 'name'); have[key] = el
    removed[key] = elems(el, 'meta-data').findAll { it.getAttributeNS(TOOLS, 'node') == 'remove' }.collect { m -> el.removeChild(m); m.getAttributeNS(ANDROID, 'name') } as Set }
def perms = elems(merged.documentElement, 'uses-permission').collect { it.getAttributeNS(ANDROID, 'name') } as Set
def fixNode
fixNode = { org.w3c.dom.Element el, String libPkg ->
    def attrs = el.attributes; def drop = []
    for (int i = 0; i < attrs.length; i++) { def a = attrs.item(i)
        if (a.namespaceURI == TOOLS) drop << a
        else if (a.value.contains('${applicationId}')) a.value = a.value.replace('${applicationId}', appPkg) }
    drop.each { el.removeAttributeNode(it) }
    def n = el.getAttributeNS(ANDROID, 'name'); if (n.startsWith('.')) el.setAttributeNS(ANDROID, 'android:name', libPkg + n)
    elems(el, null).each { fixNode(it, libPkg) }
}
fixNode(merged.documentElement, appPkg)
libs.each { dir ->
    def man = new File(dir, 'AndroidManifest.xml'); if (!man.exists()) return
    def doc = parseXml(man); def libPkg = doc.documentElement.getAttribute('package')
    elems(doc.documentElement, 'uses-permission').each { p -> def n = p.getAttributeNS(ANDROID, 'name')
        if (perms.add(n)) { def imp = merged.importNode(p, true); fixNode(imp, libPkg); merged.documentElement.insertBefore(imp, mApp) } }
    def lApp = doc.documentElement.getElementsByTagName('application').item(0); if (lApp == null) return
    elems(lApp, null).findAll { it.tagName in ['activity', 'activity-alias', 'service', 'receiver', 'provider', 'meta-data', 'uses-library'] }.each { c ->
        if (c.getAttributeNS(TOOLS, 'node') == 'remove') return
        def imp = merged.importNode(c, true); fixNode(imp, libPkg)
        def key = imp.tagName + ' ' + imp.getAttributeNS(ANDROID, 'name'); def old = have[key]
        if (old == null) { mApp.appendChild(imp); have[key] = imp; return }
        def names = (elems(old, 'meta-data').collect { it.getAttributeNS(ANDROID, 'name') } as Set) + (removed[key] ?: [])   // e.g. Firebase's registrars
        elems(imp, 'meta-data').findAll { !(it.getAttributeNS(ANDROID, 'name') in names) }.each { old.appendChild(it) }
    }
}
def mergedManifest = new File(target, 'AndroidManifest.xml')
tf.newTransformer().transform(new javax.xml.transform.dom.DOMSource(merged), new javax.xml.transform.stream.StreamResult(mergedManifest))
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', mergedManifest.path,
           '-S', (project.properties['android.resDir'] ?: new File(base, 'src/main/res').path)]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-I', project.properties['android.frameworkRes'], '-J', rDir.path, '-F', apk.path,
        '--min-sdk-version', '24', '--target-sdk-version', '35']
// aapt writes R only for the app (with every symbol) and its symbol table; each library package gets
// an R of its own symbols (the AAR's R.txt) with the app's values, as Android's build does.
cmd += ['--output-text-symbols', aarDir.path]
new File(aarDir, 'aapt-cmd.txt').text = cmd.join(' \\\n  ') + '\n'
def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = p.inputStream.text
if (p.waitFor() != 0) {
    new File(aarDir, 'aapt.log').text = out
    throw new RuntimeException("aapt failed (see target/aar/aapt.log):\n" + out.readLines().take(40).join('\n'))
}
def table = [:]   // "type name" -> value text ("0x7f..." or "{ ... }")
new File(aarDir, 'R.txt').eachLine { l -> def m = (l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/); if (m.find()) table[m.group(2) + ' ' + m.group(3)] = [m.group(1), m.group(4)] }
int nLibR = 0
libs.each { dir ->
    def rtxt = new File(dir, 'R.txt')
    def man = new File(dir, 'AndroidManifest.xml')
    def pkg = man.exists() ? (man.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    if (!pkg || pkg == appPkg || !rtxt.exists() || rtxt.length() == 0) return
    def byType = new TreeMap()
    rtxt.eachLine { l -> def m = (l =~ /^int(?:\[\])? (\w+) (\w+) /); if (!m.find()) return
        def v = table[m.group(1) + ' ' + m.group(2)]; if (v) byType.computeIfAbsent(m.group(1)) { new TreeMap() }[m.group(2)] = v }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, fields -> sb << "  public static final class ${type} {\n"
        fields.each { name, v -> sb << "    public static ${v[0]} ${name} = ${v[1]};\n" }
        sb << "  }\n" }
    sb << "}\n"
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString(); nLibR++
}
// source packages of this project with an R of their own (android.rPackages, comma-separated): the app's R
(project.properties['android.rPackages'] ?: '').split(',')*.trim().findAll { it }.each { pkg ->
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.text = new File(rDir, appPkg.replace('.', '/') + '/R.java').text.replaceFirst(/package [\w.]+;/, "package ${pkg};")
}
project.addCompileSourceRoot(rDir.path)
// Robolectric: binary resources from the aapt-built apk
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${mergedManifest.path}\n" +
        "android_resource_apk=${apk.path}\nandroid_custom_package=${appPkg}\n"
log.info("android-deps: aapt linked ${resDirs.size()} library res dirs, R for the app and ${nLibR} library packages")
