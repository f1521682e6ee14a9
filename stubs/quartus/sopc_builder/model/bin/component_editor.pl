# Stand-in for the host CAD program's component editor window: prints the arguments it got and
# the component it would open.
my @args = @ARGV;
my ($component) = grep { !/^--/ } @args;
print "component_editor: arguments @args\n";
print "component_editor: would open ", (defined $component ? $component : "a new component"), "\n";
exit 0;
