# Shared part of the stand-ins for the Nios II windows (IDE, shells, BSP editor): prints what the
# window would open, from its comma-separated argument and its environment, and writes the same
# line to <project directory>/<script>.log so that the caller can read it back.
use File::Basename qw(basename);

sub open_window {
    my ($window, $argument) = @_;
    my @fields = split /,/, $argument;
    my $project = $fields[-2];
    my $line = "$window: would open system $fields[-1] of project $project (fields: "
        . join(' | ', @fields) . "; SOPC_BUILDER_PATH="
        . (defined $ENV{SOPC_BUILDER_PATH} ? $ENV{SOPC_BUILDER_PATH} : '') . ")\n";
    print $line;
    if (open(my $log, '>', "$project/" . basename($0, '.pl') . '.log')) { print $log $line; close $log; }
    exit 0;
}
1;
